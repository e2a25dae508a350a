/*
 * Process, intent and locale helpers. They read a process name from /proc, cast an intent extra,
 * check connectivity through the application context, and switch the resource locale while
 * recording the chosen code in AppConfig.
 */
package com.calvonex.basic.tool

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView

import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.BaseApp

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object CommonUtil {
    private val LANG_CHINESE=1
    private val LANG_ENGLISH=2
    private val LANG_JAPANESE=3
    private val LANG_KOREAN=4
    /**
     * 通过pid获取进程名称
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // The trim drops every character up to ' ', which includes the NUL bytes that
                // separate arguments in cmdline.
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            // Any failure is printed and null is returned, and the reader is closed in finally
            // either way.
            throwable.printStackTrace()
        } finally {
            try {
                if (null != reader) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    fun <E> getEntity(intent: Intent, key: String): E? {
        try {
            // E is erased, so this cast is unchecked and a wrong type fails only where the caller
            // uses the value. The result is null when there are no extras or no such key.
            return intent.extras?.get(key) as E?
        } catch (e: ClassCastException) {
            throw e
        }

    }

    fun isNetworkConnected(): Boolean {
        return NetUtil.isConnected(BaseApp.instance.applicationContext)
    }

    fun configLanguage(context: Context, lang:Int){
        WebView(context).destroy()
        val resources=context.resources
        val configuration=resources.configuration

        // Codes 1 to 4 select a locale and store the code. Any other value leaves both unchanged,
        // but updateConfiguration still runs.
        if(lang==LANG_CHINESE){
            configuration.locale=java.util.Locale.SIMPLIFIED_CHINESE
            AppConfig.language = lang
        }else if(lang==LANG_ENGLISH){
            configuration.locale=java.util.Locale.US
            AppConfig.language = lang
        }else if(lang==LANG_JAPANESE){
            configuration.locale=java.util.Locale.JAPAN
            AppConfig.language = lang
        }else if(lang==LANG_KOREAN){
            configuration.locale=java.util.Locale.KOREA
            AppConfig.language = lang
        }
        context.resources.updateConfiguration(configuration,null)

    }
}
