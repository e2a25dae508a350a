// Stand-in for ByWebView (me.jingbin.web): a WebView with a top progress bar in a given parent.
package me.jingbin.web

import android.app.Activity
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

class ByWebView private constructor(private val webView: WebView) {

    fun onResume() = webView.onResume()
    fun onPause() = webView.onPause()
    fun onDestroy() {
        (webView.parent?.parent as? ViewGroup)?.removeView(webView.parent as FrameLayout)
        webView.destroy()
    }

    class Builder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var params: ViewGroup.LayoutParams? = null
        private var color: Int? = null

        fun setWebParent(parent: ViewGroup, params: ViewGroup.LayoutParams) = apply { this.parent = parent; this.params = params }
        fun useWebProgress(color: Int) = apply { this.color = color }

        fun loadUrl(url: String?): ByWebView {
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.webViewClient = WebViewClient()
            val frame = FrameLayout(activity)
            frame.addView(webView, FrameLayout.LayoutParams(-1, -1))
            color?.let {
                val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
                bar.progressTintList = ColorStateList.valueOf(it)
                frame.addView(bar, FrameLayout.LayoutParams(-1, (2 * activity.resources.displayMetrics.density).toInt(), Gravity.TOP))
                webView.webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        bar.progress = newProgress
                        bar.visibility = if (newProgress < 100) ProgressBar.VISIBLE else ProgressBar.GONE
                    }
                }
            }
            parent!!.addView(frame, params)
            if (url != null) webView.loadUrl(url)
            return ByWebView(webView)
        }
    }

    companion object {
        fun with(activity: Activity) = Builder(activity)
    }
}
