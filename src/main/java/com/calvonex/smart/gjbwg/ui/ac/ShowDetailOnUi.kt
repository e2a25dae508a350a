package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import android.webkit.WebView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.view.TextViewCu
import java.io.UnsupportedEncodingException
import com.calvonex.basic.tool.bodyCssStyle

/**
 * Shows the downloaded page in web_doc. The stylesheet is inserted before every "</head>",
 * and a page without one loads unchanged. The WebView stays hidden until a second after loading
 * begins.
 */
internal class ShowDetailOnUi(
        owner: LoadDetailTask,
        data: ByteArray): (ExhibitDetailActivity) -> Unit {
    private val owner = owner
    private val data = data
    override fun invoke(it: ExhibitDetailActivity) {
        var str: String? = null
        try {
            str = DateUtils.byteArraytoString(data)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Inject the local stylesheet into the page head
        val value = str!!.replace("</head>",owner.activity.bodyCssStyle() + "\n" + "</head>")
        val webDoc = owner.activity.findViewById(R.id.web_doc) as WebView
        // Using content_url as the base lets relative links and images in the page resolve against
        // the page's own address.
        webDoc.loadDataWithBaseURL(owner.exhibit.content_url, value, "text/html", "utf-8", null)
        val webSetting = (owner.activity.findViewById(R.id.web_doc) as WebView).settings
        // A fixed 100 percent keeps page text from following the system font size setting.
        webSetting.textZoom = 100
        val tvLoc = owner.activity.findViewById(R.id.tv_loc) as TextViewCu
        // Posted through tv_loc's handler; the WebView becomes visible one second later.
        tvLoc.postDelayed({
            (owner.activity.findViewById(R.id.web_doc) as WebView).visibility = View.VISIBLE
        }, 1000)
    }
}
