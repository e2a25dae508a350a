/*
 * Runs an HTTPS GET on a new background thread and passes the response body or an error message to
 * the given callbacks.
 */
package com.like.thirdpartyloginandshare.util

import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import javax.net.ssl.HttpsURLConnection

object HttpUtils {
    /**
     * 异步请求
     */
    fun requestAsync(httpsUrl: String, onSuccess: (String) -> Unit, onError: ((String) -> Unit)? = null) {
        // Both callbacks run on this worker thread, not the caller's.
        Thread(Runnable {
            try {
                val url = URL(httpsUrl)
                // A non-HTTPS URL fails this cast, and the outer catch reports it through onError.
                val connection = url.openConnection() as HttpsURLConnection
                connection.let {
                    try {
                        it.allowUserInteraction = false
                        it.instanceFollowRedirects = true
                        it.requestMethod = "GET"
                        it.connect()
                        if (it.responseCode == HttpURLConnection.HTTP_OK)
                            // Only status 200 succeeds; the whole body is decoded as UTF-8 before
                            // onSuccess runs.
                            onSuccess(InputStreamReader(it.inputStream, Charsets.UTF_8).buffered().use { reader -> reader.readText() })//读取回传的结果字符串
                        else
                            onError?.invoke(it.responseMessage)
                    } finally {
                        it.disconnect()
                    }
                }
            } catch (e: Exception) {
                // A null exception message arrives as an empty string.
                onError?.invoke(e.message.orEmpty())
            }
        }).start()
    }
}
