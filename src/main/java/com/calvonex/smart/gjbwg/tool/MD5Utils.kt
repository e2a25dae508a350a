/*
 * Thin wrapper that returns whatever the package-level encode gives for the text.
 */
package com.calvonex.smart.gjbwg.tool

object MD5Utils {
    //32 位小写十六进制
    fun md5(text: String): String = encode(text)
}
