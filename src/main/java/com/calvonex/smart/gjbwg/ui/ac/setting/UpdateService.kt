/*
 * Background service that downloads the file at the URL extra into update.apk in the external
 * cache, or the internal cache when there is none, then passes its path to Utils.installNormal.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.app.IntentService
import android.content.Intent
import com.calvonex.basic.tool.Utils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 下载新版本安装包，完成后交给系统安装(FileProvider com.calvonex.smart.gjbwg.updateprovider)
 */
class UpdateService : IntentService("UpdateService") {
    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra("URL") ?: return
        val file = File(externalCacheDir ?: cacheDir, "update.apk")
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return
                file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
            }
            Utils.installNormal(this, file.path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
