/*
 * Delegates to BitmapUtil; two calls in the same millisecond produce the same file name.
 */
package com.calvonex.smart.gjbwg.tool

import android.graphics.Bitmap
import com.calvonex.basic.tool.SDCardUtil

object BasicFileUtil {
    //存到外部存储根目录，文件名取当前时间，返回路径
    fun saveBitmap(bitmap: Bitmap): String = BitmapUtil.saveBitmap(bitmap, SDCardUtil.getSDCardPath(), "/" + System.currentTimeMillis())
}
