/*
 * Measures and deletes directory trees on disk.
 */
package com.calvonex.smart.gjbwg.tool

import java.io.File
import java.math.BigDecimal

object DataCleanManager {
    /**
     * 目录大小，单位 MB，最多两位小数；空目录为 "0MB"
     */
    fun getCacheSize(file: File): String {
        val size = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
        // Bytes are divided by 1048576 and rounded half-up to two places: 1572864 bytes gives
        // 1.5MB, and 1000000 gives 0.95MB.
        return BigDecimal(size / 1048576.0).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB"
    }

    /**
     * 删除目录下的文件，deleteThisPath 为 true 时连目录本身一起删
     */
    fun deleteFolderFile(path: String, deleteThisPath: Boolean) {
        val file = File(path)
        file.listFiles()?.forEach { deleteFolderFile(it.path, true) }
        // Children go first since a non-empty directory won't delete; a plain-file path is deleted
        // even when deleteThisPath is false.
        if (deleteThisPath || !file.isDirectory) file.delete()
    }
}
