/*
 * Sets up the X5 WebView in its constructor with JavaScript and DOM storage switched on.
 */
package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 腾讯 X5 内核的 WebView，开 js，链接在本控件内打开
 */
class X5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            // Loads every requested URL in this same view and returns true, so the link is not
            // handed on elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
    }
}
