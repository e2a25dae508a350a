/*
 * File helpers over path utilities. deleteFile returns false when the path yields no file or the
 * deletion fails.
 */
package com.calvonex.basic.tool

import com.calvonex.smart.util.getFileByPath
import com.calvonex.smart.util.isFileExists

object FileUtils {
    fun deleteFile(path: String) = getFileByPath(path)?.delete() ?: false

    fun isFileExist(path: String) = isFileExists(path)
}
