/*
 * Shows a titled screen that downloads an HTML page with an HTTP GET on a background thread,
 * inserts a stylesheet before the page's closing head tag, and loads the result into the web view
 * that initAgentWeb builds. Callers go through openActivity, passing a type that picks the title
 * and the page URL.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseWebActivity
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import com.calvonex.basic.tool.bodyCssStyle

class WebActivity : BaseWebActivity() {

    companion object {
        const val TYPE = "WebActivity_TYPE"
        const val URL = "WebActivity_URL"

        /**
         * The extras use literal keys equal to TYPE and URL, so renaming either constant alone
         * would split the sender from the reader.
         */
        fun openActivity(context: Context,type: Int,url: String) {
            context. startActivity<WebActivity>(
              "WebActivity_TYPE" to type,
                "WebActivity_URL" to url)
        }
    }


    override fun getLayoutId() = R.layout.activity_map_web

    override fun initUIData() {

        StatusBarUtil.setTransparent(this) //透明状态栏
        StatusBarUtil.setLightMode(this) //设置黑色字体

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }

        // With no extra the default 1 picks the first title; values outside 1 to 3 leave the
        // layout's own title text.
        val type = intent.getIntExtra("WebActivity_TYPE", 1)
        when (type) {
            1 -> findViewById<TextViewCu>(R.id.tvTitle).text = "讲解服务"
            2 -> findViewById<TextViewCu>(R.id.tvTitle).text = "导览器租赁"
            3 -> findViewById<TextViewCu>(R.id.tvTitle).text = "随行讲"
        }

        val linContent = findViewById<LinearLayout>(R.id.linContent)
        // This must run before mAgentWeb is read below; a missing URL extra becomes the text
        // "null" through toString.
        initAgentWeb(linContent, intent.getStringExtra(URL).toString())

        val mWeb = mAgentWeb.webCreator
        val webView = mWeb.webView


        // Any exception in the read, such as a bad URL or a failed connection, is printed and this
        // block never loads the page.
        doAsync {
            try {
                val url = java.net.URL(intent.getStringExtra(URL).toString())

                val coon = url.openConnection() as HttpURLConnection
                coon.requestMethod = "GET"
                val inputStream: InputStream = coon.inputStream

                val aaa = DateUtils.readInputStream(inputStream)

                // WebView calls must run on the UI thread, so only the decode and load happen
                // here, after the bytes are fully read.
                runOnUiThread {

                    var content: String? = null
                    try {
                        content = DateUtils.byteArraytoString(aaa)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    //加载外联样式
                    val link = bodyCssStyle() + "\n</head>"
                    val from = "</head>"
                    // Every case-sensitive "</head>" gets the body.css asset inserted before
                    // it, so the stylesheet is applied after the page's own head content. A page
                    // without that tag loads unstyled.
                    val content12 = content!!.replace(from, link, false)

                    // The fetched URL is the base, so relative links and resources in the page
                    // resolve against it.
                    webView.loadDataWithBaseURL(url.toString(), content12, "text/html", "utf-8", null);
                    val webSettings = webView.settings
                    // Text zoom is pinned at 100 percent.
                    webSettings.textZoom = 100
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
