/*
 * Turns bytes into a Base64 string via Android's Base64 class.
 */
package com.calvonex.smart.gjbwg.tool

import android.util.Base64

object Base64Utils {
    //标准 Base64，不换行
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
