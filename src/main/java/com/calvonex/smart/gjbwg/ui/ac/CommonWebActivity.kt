/*
 * Shows a web page whose address and header title come from the URL and TITLE intent extras. The
 * page is fetched with a GET request on a background thread. Its bytes are then decoded and
 * patched on the UI thread and handed to the WebView as a string, rather than the WebView opening
 * the URL itself.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseNoPlayerActivity
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_common_web.*

import org.jetbrains.anko.doAsync

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

class CommonWebActivity : BaseNoPlayerActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_common_web
    }

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }

        tvTitle.text = intent.getStringExtra("TITLE")
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        var urlS = intent.getStringExtra("URL")
        // doAsync keeps the network request off the main thread. runOnUiThread is needed because
        // the WebView may only be touched on the UI thread.
        doAsync {
            val url = URL(urlS)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            val inputStream = conn.inputStream
            val bytes = DateUtils.readInputStream(inputStream)
            this@CommonWebActivity.runOnUiThread {
                var webData: String? = null
                try {
                    webData = DateUtils.byteArraytoString(bytes)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // Inject the local stylesheet right before the closing head tag
                val member = "</head>"
                // String.replace swaps every exact-case "</head>", inserting the bundled body.css
                // before each one.
                val beReplace = bodyCssStyle() + "\n" + member
                val html = webData!!.replace(member, beReplace, false)
                // Passing the source URL as the base lets the page's relative links, images and
                // scripts resolve against the original site.
                webView.loadDataWithBaseURL(urlS, html, "text/html", "utf-8", null)
                val settings = webView.settings
                // Fixing text zoom at 100 percent keeps the system font-size setting from scaling
                // the page text.
                settings.setTextZoom(100)
            }
        }

    }
}
