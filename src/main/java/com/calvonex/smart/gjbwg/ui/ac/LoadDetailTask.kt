/*
 * Runs as the body of an Anko async block. It fetches the exhibit's content_url page with a plain
 * GET and reads the whole response into bytes. It then queues a ShowDetailOnUi with those bytes to
 * run on the UI thread.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.bean.ExhibitDetail
import com.calvonex.smart.gjbwg.tool.DateUtils
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class LoadDetailTask(
        val activity: ExhibitDetailActivity, val exhibit: ExhibitDetail)
    : (AnkoAsyncContext<ExhibitDetailActivity>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<ExhibitDetailActivity>) {
        // The URL constructor throws MalformedURLException if content_url is not a valid absolute
        // URL.
        val url = URL(exhibit.content_url)
        val urlConnection :HttpURLConnection = url.openConnection() as HttpURLConnection
        urlConnection.requestMethod = "GET"
        // Reading inputStream is what sends the request. An error status or a network failure
        // throws here, and this task catches nothing.
        val inputStream :InputStream = urlConnection.inputStream
        val outBytes = DateUtils.readInputStream(inputStream)
        it.uiThread(ShowDetailOnUi(this, outBytes))
    }
}
