/*
 * Colors and styles an activity window's system bars, doing nothing where the running API level
 * lacks the feature.
 */
package com.calvonex.smart.gjbwg.tool

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    /**
     * 状态栏颜色 statusColor，导航栏颜色 navigationColor（5.0 起）
     */
    fun setUseStatusBarColor(activity: Activity, statusColor: Int, navigationColor: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The bar colors only take effect with this flag set.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = statusColor
            activity.window.navigationBarColor = navigationColor
        }
    }

    /**
     * isTransparent：内容延伸到状态栏下；isDark：状态栏深色文字（6.0 起）
     */
    fun setSystemStatus(activity: Activity, isTransparent: Boolean, isDark: Boolean) {
        // Starts from VISIBLE, so flags set earlier on the decor view are replaced, not merged.
        var flags = View.SYSTEM_UI_FLAG_VISIBLE
        if (isTransparent) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Below 6.0 a dark request is ignored and the text stays light.
        if (isDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window.decorView.systemUiVisibility = flags
    }
}
