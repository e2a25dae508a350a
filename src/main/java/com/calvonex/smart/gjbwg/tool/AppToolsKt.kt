/*
 * Runs work only for a logged-in user, otherwise opening the login screen, and reports whether an
 * activity holds a permission through an Activity extension plus a plain-function wrapper exported
 * under its own JVM name.
 */
@file:JvmName("AppToolsKt")

package com.calvonex.smart.gjbwg.tool

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import android.util.Log
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity

fun checkLogin(context: Context, from: String = "", doYourWork: () -> Unit) {
    // When the shared config reports a login the callback runs at once; otherwise LoginActivity
    // starts with the from tag and the callback is not run.
    if (AppConfig.isLogin()) {
        doYourWork.invoke()
    } else {
        LoginActivity.start(context, from)
    }
}

@JvmName("checkPermissionOf")
fun checkPermission(activity: Activity, permission: String) = activity.checkPermission(permission)

fun Activity.checkPermission(permission: String): Boolean {
    var result = false
    try {
        val pagerInfo = packageManager.getPackageInfo(packageName, 0)
        // Targets of API 23 or later use the runtime check; older targets go through
        // PermissionChecker, and a missing package leaves the result false.
        if (pagerInfo.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                result = true
            }
        } else {
            if (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED) {
                result = true
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("TAG", e.message.toString())
    }
    return result
}
