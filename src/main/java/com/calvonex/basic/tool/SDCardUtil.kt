/*
 * Returns the absolute path of the primary external storage directory.
 */
package com.calvonex.basic.tool

import android.os.Environment

object SDCardUtil {
    //外部存储根目录，不带末尾的 /
    fun getSDCardPath(): String = Environment.getExternalStorageDirectory().absolutePath
}
