/*
 * Fetches an exhibition's HTML page with an HTTP GET and shows it in the activity's web_fold web
 * view. The class is a function over AnkoAsyncContext, so it is run through Anko's doAsync: the
 * download and byte read happen on the background thread, and uiThread passes the bytes to the
 * main thread, which decodes them, inserts CSS and loads the page.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.view.LollipopFixedWebView
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import com.calvonex.basic.tool.bodyCssStyle

class ExhibitionContentLoader(private val activity: ExhibitionDetailActivity, private val exhibition: ExhibitionDetailBean)
    : (AnkoAsyncContext<ExhibitionDetailActivity>) -> Unit {

    override fun invoke(it: AnkoAsyncContext<ExhibitionDetailActivity>) {
        try {
            // content_url serves twice: here as the fetch address, and below as the base URL of
            // the loaded page.
            val url = URL(exhibition.content_url) //创建URL对象
            val connection = url.openConnection() as HttpURLConnection //打开连接
            connection.requestMethod = "GET"    //设置请求方法
            val inputStream = connection.inputStream    //请求连接
            val byteData = DateUtils.readInputStream(inputStream)
            // Web view calls must happen on the main thread, so only the byte array crosses over
            // and decoding happens there.
            it.uiThread {
                var string: String? = null
                try {
                    // If decoding throws UnsupportedEncodingException, string stays null and the
                    // trace is printed.
                    string = DateUtils.byteArraytoString(byteData)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                // Adds the bundled body.css inline before every closing head tag. content_url
                // is the base URL, so relative links in the page resolve against it.
                var insertData: String? = string!!.replace("</head>", "" +
                        activity.bodyCssStyle() +
                        "\n</head>", false)
                (activity.findViewById(R.id.web_fold) as LollipopFixedWebView).loadDataWithBaseURL(exhibition.content_url, insertData, "text/html", "utf-8", null)
                (activity.findViewById(R.id.web_fold) as LollipopFixedWebView).settings.setTextZoom(100)
            }
        } catch (e: Exception) {
            // A bad URL, a failed connection or a read error only prints the trace; uiThread is
            // never posted, so the web view is not updated.
            e.printStackTrace()
        }

    }

}
