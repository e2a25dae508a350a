package com.calvonex.smart.gjbwg.tool

import android.content.Context
import java.util.Locale

object AppTools {

    /**
     * Return whether tencent qq exists in this device.
     */
    fun isQQInstalled(context: Context): Boolean {
        return isInstalled(context,"com.tencent.mobileqq")
    }

    /**
     * Return whether sina weibo exists in this device.
     * @param context
     * @return true: exists<br></br>false: not exists
     */
    fun isWBInstalled(context: Context): Boolean {
        return isInstalled(context,"com.sina.weibo")
    }

    /**
     * Return whether weixin exists in this device.
     *
     * @param context
     * @return true: exists<br></br>false: not exists
     */
    fun isWXInstalled(context: Context): Boolean {
        return isInstalled(context,"com.tencent.mm")
    }

    /**
     * Return whether xuexi exists in this device.
     *
     * @param context
     * @return true: exists<br></br>false: not exists
     */
    fun isXXInstalled(context: Context): Boolean {
        return isInstalled(context,"cn.xuexi.android")
    }

    /**
     * Return whether rm exists in this device.
     *
     * @param context
     * @return true: exists<br></br>false: not exists
     */
    fun isRMInstalled(context: Context): Boolean {
        return isInstalled(context,"com.peopletech.peopleplus")
    }

    /**
     * Compares against the lowercased names of every installed package, so pkgName must be all
     * lowercase to match. Returns false when no PackageManager is available.
     */
    fun isInstalled(context: Context,pkgName:String):Boolean{
        val packageManager = context.applicationContext.packageManager
        if (packageManager != null) {
            val packageInfoList = packageManager.getInstalledPackages(0)
            val packageList = ArrayList<String>()
            packageInfoList.forEach {
                // Locale.ENGLISH keeps the lowercasing the same whatever the device locale is,
                // e.g. no dotless i under a Turkish locale.
                packageList.add(it.packageName.lowercase(Locale.ENGLISH))
            }
            return packageList.contains(pkgName)
        }
        return false
    }

}
