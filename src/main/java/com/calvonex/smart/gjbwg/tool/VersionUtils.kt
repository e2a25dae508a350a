/*
 * Reads the app's own version name and version code from the package manager through the
 * application context, falling back to "1.0" and 1 when the package lookup throws
 * NameNotFoundException.
 */
package com.calvonex.smart.gjbwg.tool

import android.content.Context
import android.content.pm.PackageManager

/**
 * @function：版本号相关工具类
 */

/**
 * 获取app版本号
 */
fun getVersionName(context: Context): String {
    return try {
        context.applicationContext.packageManager.getPackageInfo(context.applicationContext.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "1.0"
    }
}

/**
 * 获取app打包版本号
 */
fun getVersionCode(context: Context): Int {
    return try {
        context.applicationContext.packageManager.getPackageInfo(context.applicationContext.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        // The stack trace is printed first, so the caller gets a fallback value instead of the
        // exception.
        1
    }
}
