/*
 * Shows two HTML text pages, fetched over HTTP, in web views and lets the user switch between them
 * with a tab bar. initUIData builds the tabs and wires each tab selection to goneView, after which
 * one view is made visible. It then starts loadWeb1 and loadWeb4. Each of these downloads its
 * address on a background thread and hands the decoded page to the UI thread, which loads it into
 * its own web view.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.PublicWelfare
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_tour_guide_service.*
import org.jetbrains.anko.doAsync
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

class TourGuideServiceActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_tour_guide_service
    }

    /**
     * One tab is created per entry, in list order, so these two entries give tab positions 0 and
     * 1. The entries serve only as the tab labels.
     */
    private val tabs: List<String> = listOf("    ", "    ")
    private val pwAdapter: PublicWelfare by lazy {
        PublicWelfare()
    }
    /**
     * loadWeb4 fetches this page into wv2. The address is also that page's base URL, so relative
     * links and resources in it resolve against this address.
     */
    internal var dzjjAddress = "https://api.guide.example/api/text/dzjj"
    /**
     * loadWeb1 fetches this page into wv10 and also uses it as that page's base URL.
     */
    internal var gyjjAddress = "https://api.guide.example/api/text/gyjj"

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "人工讲解"
        tabs.forEach {
            val tab = sl_tabs.newTab()
            tab.setText(it)
            sl_tabs.addTab(tab)
        }
        sl_tabs.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {
            }

            // Each branch hides every view through goneView before showing one, so switching tabs
            // never leaves two pages visible. Position 0 shows wv10 with the gyjjAddress page;
            // position 1 shows wv2 with the dzjjAddress page.
            override fun onTabSelected(p0: XTabLayout.Tab?) {
                when (p0!!.position) {
                    0 -> {
                        goneView()
                        wv10.visibility = View.VISIBLE
                    }
                    1 -> {
                        goneView()
                        wv2.visibility = View.VISIBLE
                    }
                    3 -> {
                        goneView()
                        wv2.visibility = View.VISIBLE
                    }
                    2 -> {
                        goneView()
                        wv1.visibility = View.VISIBLE
                    }
                }

            }

        })
        // Both downloads start together and run independently. Each fills its own view whenever
        // its response arrives, whether or not that view is visible at the time.
        loadWeb1()
        loadWeb4()
    }

    /**
     * Callers must call this before setting a view to VISIBLE; calling it afterwards would hide
     * the chosen view too.
     */
    private fun goneView() {
        wv10.visibility = View.GONE
        wv0.visibility = View.GONE
        wv1.visibility = View.GONE
        wv2.visibility = View.GONE
    }

    private fun loadWeb1() {
        // doAsync runs the network work off the main thread. The web view is touched only inside
        // runOnUiThread because views may only be changed on the UI thread.
        doAsync {
            try {
                val uri = URL(gyjjAddress)
                val con = uri.openConnection() as java.net.HttpURLConnection
                con.requestMethod = "GET"
                // HttpURLConnection throws an IOException here both for network failures and for
                // status codes of 400 and above. The catch below only prints the error, and wv10
                // stays without content.
                val items = con.getInputStream()
                val result = DateUtils.readInputStream(items)
                runOnUiThread {
                    var b1: String? = null
                    try {
                        b1 = DateUtils.byteArraytoString(result)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    b1?.apply {
                        // The stylesheet goes in before every "</head>". A page without
                        // "</head>" is loaded unchanged, without the stylesheet.
                        val ydata = replace(
                            "</head>",
                            bodyCssStyle() + "\n</head>"
                        )
                        // The page is loaded as text/html decoded as utf-8, with no history URL.
                        wv10.loadDataWithBaseURL(gyjjAddress, ydata, "text/html", "utf-8", null)
                    } ?: throw NullPointerException()
                }

            } catch (e: Exception) {
                // Catches failures from parsing the URL, connecting and reading the response, and
                // only logs them.
                e.printStackTrace()
            }
        }
    }

    private fun loadWeb2() {
        doAsync {
            try {
                // No connection is opened here, so this always fails and is caught below
                val con: HttpURLConnection? = null
                con!!.requestMethod = "GET"
                val items = con.getInputStream()
                val result = DateUtils.readInputStream(items)
                runOnUiThread {
                    var b1: String? = null
                    try {
                        b1 = DateUtils.byteArraytoString(result)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    b1?.apply {
                        // Unlike loadWeb1, this inserts a link to the body.css file in the app's
                        // assets instead of bodyCssStyle().
                        val ydata = replace(
                            "</head>",
                            "<link href=\"file:///android_asset/body.css\" rel=\"stylesheet\" type=\"text/css\"/>" + "\n</head>"
                        )
                    } ?: throw NullPointerException()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadWeb3() {
        doAsync {
            try {
                // No connection is opened here, so this always fails and is caught below
                val con: HttpURLConnection? = null
                con!!.requestMethod = "GET"
                val items = con.getInputStream()
                val result = DateUtils.readInputStream(items)
                runOnUiThread {
                    var b1: String? = null
                    try {
                        b1 = DateUtils.byteArraytoString(result)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    b1?.apply {
                        val ydata = replace(
                            "</head>",
                            "<link href=\"file:///android_asset/body.css\" rel=\"stylesheet\" type=\"text/css\"/>" + "\n</head>"
                        )
                    } ?: throw NullPointerException()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Follows the same steps as loadWeb1, but uses dzjjAddress and fills wv2.
     */
    private fun loadWeb4() {
        doAsync {
            try {
                val uri = URL(dzjjAddress)
                val con = uri.openConnection() as java.net.HttpURLConnection
                con.requestMethod = "GET"
                val items = con.getInputStream()
                val result = DateUtils.readInputStream(items)
                runOnUiThread {
                    var b1: String? = null
                    try {
                        b1 = DateUtils.byteArraytoString(result)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    b1?.apply {
                        val ydata = replace(
                            "</head>",
                            bodyCssStyle() + "\n</head>"
                        )
                        wv2.loadDataWithBaseURL(dzjjAddress, ydata, "text/html", "utf-8", null)

                    } ?: throw NullPointerException()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
