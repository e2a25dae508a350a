/*
 * Static helpers, callable from Java, for screen size in pixels, dp conversion, service and
 * package lookup, APK installation, colour parsing and mobile number checks. Most of them are thin
 * wrappers over platform services or AppTools and DpToPx.
 */
package com.calvonex.basic.tool

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.calvonex.smart.gjbwg.tool.AppTools
import com.calvonex.smart.gjbwg.tool.DpToPx
import java.io.File
import java.util.Locale

object Utils {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int = DpToPx.dip2px(context, dpValue)

    /**
     * 服务是否在运行，className 为服务类的全名
     */
    @JvmStatic
    fun isServiceExisted(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE puts no cap on the returned list. A service counts as running when its
        // full class name matches.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }

    /**
     * 安装 apk；7.0 起经 UpdateProvider（authority 为 包名.updateprovider）交给安装器
     */
    @JvmStatic
    fun installNormal(context: Context, apkPath: String) {
        val file = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the install screen start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From Android 7.0 on, a file URI in an intent is refused, so the file goes through the
        // FileProvider with a one-off read grant. Earlier versions get a plain file URI.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".updateprovider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

    /**
     * "0xAARRGGBB" 转为颜色值
     */
    @JvmStatic
    fun changeArgb(color: String): Int = java.lang.Long.decode(color).toInt()

    /**
     * Lowercasing with the English locale keeps the result independent of the device locale. For
     * example, a Turkish locale would map "I" to a dotless i.
     */
    @JvmStatic
    fun isInstalled(context: Context, pkgName: String): Boolean = AppTools.isInstalled(context, pkgName.lowercase(Locale.ENGLISH))

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    @JvmStatic
    fun isMobileNum(mobile: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(mobile)
}
