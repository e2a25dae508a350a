/*
 * Fills two web views, switched by tab, with HTML pages fetched over HTTP on background threads.
 * initUIData builds the tabs, maps each tab selection to a view-switcher child, starts the first
 * download and then calls loadWeb2 for the second. Each download reads the whole response, turns
 * it into a string on the UI thread, puts the bodyCssStyle stylesheet before the closing head tag,
 * and loads the result using the fetched address as the base URL. The two downloads run
 * independently and may finish in either order.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_home_vr.*
import org.jetbrains.anko.doAsync
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

class HomeVRActivity : BaseActivity() {
    /**
     * Serves as both the request address and the base URL, so relative links in the page resolve
     * against it.
     */
    var guoAddress = "https://appapi.example/api/text/gbjj"
    var guanAddress = "https://appapi.example/api/text/gzzc"

    override fun getLayoutId(): Int {
        return R.layout.activity_home_vr
    }

    /**
     * List order sets tab order, and these titles must match the strings in onTabSelected exactly,
     * or selecting that tab does nothing.
     */
    private val tabs = listOf("国博简介", "馆长致辞")

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.setText("全景国博")
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        for (x in tabs) {
            sl_tabs.newTab().apply {
                this.text = x
                sl_tabs.addTab(this)
            }
        }
        sl_tabs.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(title: XTabLayout.Tab?) {
                var tabTitle = title?.text.toString()
                // The first title shows switcher child 0 and the second shows child 1; any other
                // text leaves the current child shown.
                when (tabTitle) {
                    "国博简介" -> vs.displayedChild = 0
                    "馆长致辞" -> vs.displayedChild = 1
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

        })
        // The network read runs off the main thread, and the web view is only touched inside
        // runOnUiThread.
        doAsync {
            try {
                val url: java.net.URL = java.net.URL(guoAddress)
                val conn = url.openConnection() as HttpURLConnection

                conn.requestMethod = "GET"
                val `in` = conn.inputStream
                val bData = DateUtils.readInputStream(`in`)
                runOnUiThread {
                    var html: String? = null
                    try {
                        html = DateUtils.byteArraytoString(bData)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    // Inject the local stylesheet into the fetched page
                    val css = bodyCssStyle()
                    // The match is case-sensitive and replaces every closing head tag; a page with
                    // none loads without the stylesheet.
                    val body = html!!.replace("</head>", css + "\n</head>", false)
                    wv1.loadDataWithBaseURL(guoAddress, body, "text/html", "utf-8", null)
                    // A zoom of 100 keeps text at its CSS size whatever the system font scale.
                    wv1.settings.textZoom = 100
                }
            } catch (e: Exception) {
                // Connection or read failures are only printed, so the view stays blank with no
                // retry.
                e.printStackTrace()
            }

        }
        loadWeb2()
    }

    /**
     * Follows the same steps as the first download, but reads guanAddress and fills wv2.
     */
    private fun loadWeb2() {
        doAsync {
            try {
                val url: java.net.URL = java.net.URL(guanAddress)
                val conn = url.openConnection() as HttpURLConnection

                conn.requestMethod = "GET"
                val `in` = conn.inputStream
                val bData = DateUtils.readInputStream(`in`)
                runOnUiThread {
                    var html: String? = null
                    try {
                        html = DateUtils.byteArraytoString(bData)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    // Inject the local stylesheet into the fetched page
                    val css = bodyCssStyle()
                    val body = html!!.replace("</head>", css + "\n</head>", false)

                    wv2.loadDataWithBaseURL(guanAddress, body, "text/html", "utf-8", null)
                    wv2.settings.textZoom=100
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
