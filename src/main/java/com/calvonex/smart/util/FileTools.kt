/*
 * Small file-system helpers: existence and directory checks, blank-path handling, and listing a
 * directory's numbered PNG files.
 */
package com.calvonex.smart.util

import android.os.Environment
import java.io.File
import java.io.FileFilter

fun isSDCardAvailable(): Boolean {
    return (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())
}
/**
 * Returns absolute paths of direct children whose whole name matches fileFilter, e.g. imgs7.png or
 * imgs12.png but not imgs123.png; a null, missing or non-directory dir, or a null listing, gives
 * an empty list.
 */
fun FilesFilter(dir: File?): List<String> {
    val datas: MutableList<String> = ArrayList<String>()
    if (!isDir(dir) ) {
        return datas
    }
    val files: Array<File>? = dir!!.listFiles()
    if (files?.isNotEmpty() == true) {
        for (file in files) {
            if (fileFilter.accept(file)) {
                datas.add(file.absolutePath)

            }
        }
    }
    return datas
}

private val fileFilter = FileFilter {
    val regex = Regex("imgs\\d{1,2}.png")
    regex.matches(it.name)
}


fun isDir(file: File?): Boolean {
    return file != null && file.exists() && file.isDirectory()
}
fun getFileByPath(filePath: String): File? {
    return if (isSpace(filePath)) null else File(filePath)
}

/**
 * True for null, empty or all-whitespace strings, so getFileByPath returns null for "" or "  ".
 */
private fun isSpace(s: String?): Boolean {
    if (s == null) return true
    var i = 0
    val len: Int = s.length
    while (i < len) {
        if (!Character.isWhitespace(s[i])) {
            return false
        }
        ++i
    }
    return true
}


fun isFileExists(filePath: String): Boolean {
    return isFileExists(getFileByPath(filePath))
}
fun isFileExists(file: File?): Boolean {
    return file != null && file.exists()
}

fun isFloderExist(path: String): Boolean {
    var result = false
    val f = File(path)
    if (f.exists() && f.isDirectory) {
        result = true
    }
    return result
}
