/*
 * Application base class that sets things up once when the app starts. On start it stores itself
 * as a global instance, sets up the preference libraries, Bugly crash reporting and the LitePal
 * database, then puts default configuration values on the app resources. Its companion object
 * holds state for the whole process and a helper that ends the process.
 */
package com.calvonex.basic.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.support.multidex.MultiDexApplication
import android.util.DisplayMetrics
import android.view.WindowManager
import com.chibatching.kotpref.Kotpref
import com.calvonex.basic.tool.CommonUtil
import com.calvonex.zwf.okpreference.PreferenceHolder
import com.tencent.bugly.crashreport.CrashReport
import org.litepal.LitePal

/**
 * 自定义基本应用
 */
open class BaseApp : MultiDexApplication() {

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApp

        private var actList: MutableList<Activity> = ArrayList()

        var SCREEN_WIDTH = -1

        var SCREEN_HEIGHT = -1

        var DIMEN_RATE = -1.0f
        var DIMEN_DPI = -1

        /**
         * Kills the current process by its own pid; System.exit is called after that.
         */
        fun exitApplication() {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }

        fun addActivity(act: Activity) {
            actList.add(act)
        }

        fun removeActivity(act: Activity) {
            actList.remove(act)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so code run by the libraries below can already reach the instance.
        instance = this
        PreferenceHolder.setContext(applicationContext)
        Kotpref.init(this)
        initBugly()
        LitePal.initialize(this)
        val res = super.getResources()
        // setToDefaults sets values such as font scale to their defaults, so the app resources
        // stop following the device settings.
        val config = Configuration()
        config.setToDefaults()           //设置默认设置
        res.updateConfiguration(config, res.displayMetrics)
    }

    private fun initScreenParams() {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        //获取屏幕宽度
        AppConfig.width = resources.displayMetrics.widthPixels

        //获取屏幕信息
        wm.defaultDisplay.getMetrics(dm)
        //宽度压缩比率
        DIMEN_RATE = dm.density / 1.0f
        DIMEN_DPI = dm.densityDpi

        SCREEN_WIDTH = dm.widthPixels
        SCREEN_HEIGHT = dm.heightPixels

        val tmp: Int
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            tmp = SCREEN_WIDTH
            SCREEN_WIDTH = SCREEN_HEIGHT
            SCREEN_HEIGHT = tmp
        }
    }

    private fun initBugly() {
        // 获取当前包名
        val context = applicationContext
        val packageName = context.packageName
        // 获取当前进程名
        val processName = CommonUtil.getProcessName(android.os.Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(context)
        // Crash upload is on in the process whose name equals the package name, and also when the
        // process name can't be found.
        strategy.setUploadProcess(processName == null || processName == packageName)
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }

}
