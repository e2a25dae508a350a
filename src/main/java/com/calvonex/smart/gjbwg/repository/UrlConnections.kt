/*
 * Acts as the URL stream handler factory and hands http and https to a connection that runs the
 * request through HttpManager.urlClient; returning null for other protocols leaves the JDK's
 * built-in handlers in charge.
 */
package com.calvonex.smart.gjbwg.repository

import okhttp3.Request
import okhttp3.Response
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory

/**
 * 页面和图片经 java.net.URL 取数据时也走 HttpManager 的 OkHttp（GET），以便同一个设置指向服务器
 */
object UrlConnections : URLStreamHandlerFactory {

    override fun createURLStreamHandler(protocol: String): URLStreamHandler? =
            if (protocol == "http" || protocol == "https") object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection = Connection(u)
            } else null

    private class Connection(url: URL) : HttpURLConnection(url) {
        private var response: Response? = null

        /**
         * Runs the call synchronously on the calling thread, and only once: later accessors reuse
         * the stored response, and request properties set before this are copied as headers.
         */
        override fun connect() {
            if (response == null) {
                val request = Request.Builder().url(url)
                requestProperties.forEach { (name, values) -> values.forEach { request.addHeader(name, it) } }
                response = HttpManager.urlClient.newCall(request.build()).execute()
                connected = true
            }
        }

        override fun getResponseCode(): Int = response().code()

        override fun getInputStream(): InputStream = response().body()!!.byteStream()

        override fun getHeaderField(name: String?): String? = if (name == null) null else response().header(name)

        /**
         * OkHttp reports -1 when the length is unknown.
         */
        override fun getContentLengthLong(): Long = response().body()!!.contentLength()

        /**
         * Closing the response releases its body stream and connection.
         */
        override fun disconnect() {
            response?.close()
        }

        override fun usingProxy() = false

        private fun response(): Response {
            connect()
            return response!!
        }
    }
}
