// Stand-in for AgentWeb (com.just.agentweb): a WebView with a top progress bar, added to a given parent.
package com.just.agentweb

import android.app.Activity
import android.content.res.ColorStateList
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

class AgentWeb private constructor(activity: Activity, parent: ViewGroup, params: ViewGroup.LayoutParams,
                                   indicatorColor: Int?, indicatorHeight: Int, client: WebViewClient?,
                                   chromeClient: WebChromeClient?) {

    enum class SecurityType { STRICT_CHECK }

    class WebCreator(val webView: WebView, val webParentLayout: FrameLayout)
    class AgentWebSettings(val webSettings: WebSettings)

    class JsInterfaceHolder(private val webView: WebView) {
        fun addJavaObject(name: String, obj: Any) = apply { webView.addJavascriptInterface(obj, name) }
    }

    class WebLifeCycle(private val webView: WebView) {
        /**
         * Only this WebView is resumed in this stub; AgentWeb's lifecycle onResume also calls
         * resumeTimers, which restarts the JavaScript timers of every WebView in the process.
         */
        fun onResume() = webView.onResume()
        /**
         * Only this WebView is paused in this stub; AgentWeb's lifecycle onPause also calls
         * pauseTimers, which halts the JavaScript timers of every WebView in the process.
         */
        fun onPause() = webView.onPause()
        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    val webCreator: WebCreator
    val agentWebSettings: AgentWebSettings
    val jsInterfaceHolder: JsInterfaceHolder
    val webLifeCycle: WebLifeCycle

    init {
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = client ?: WebViewClient()
        val frame = FrameLayout(activity)
        frame.addView(webView, FrameLayout.LayoutParams(-1, -1))
        if (indicatorColor != null) {
            val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
            bar.progressTintList = ColorStateList.valueOf(indicatorColor)
            val h = if (indicatorHeight > 0) indicatorHeight else 2
            frame.addView(bar, FrameLayout.LayoutParams(-1, (h * activity.resources.displayMetrics.density).toInt(), Gravity.TOP))
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    bar.progress = newProgress
                    bar.visibility = if (newProgress < 100) ProgressBar.VISIBLE else ProgressBar.GONE
                    chromeClient?.onProgressChanged(view, newProgress)
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    chromeClient?.onReceivedTitle(view, title)
                }
            }
        } else if (chromeClient != null) {
            webView.webChromeClient = chromeClient
        }
        parent.addView(frame, params)
        webCreator = WebCreator(webView, frame)
        agentWebSettings = AgentWebSettings(webView.settings)
        jsInterfaceHolder = JsInterfaceHolder(webView)
        webLifeCycle = WebLifeCycle(webView)
    }

    class Builder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var params: ViewGroup.LayoutParams? = null
        private var color: Int? = null
        private var height = 0
        private var client: WebViewClient? = null
        private var chromeClient: WebChromeClient? = null

        fun setAgentWebParent(parent: ViewGroup, params: ViewGroup.LayoutParams) = apply { this.parent = parent; this.params = params }
        fun useDefaultIndicator() = useDefaultIndicator(0xFF2483D9.toInt(), 0)
        /** A progress bar of this colour, height in dp (0: 2 dp). */
        fun useDefaultIndicator(color: Int, height: Int) = apply { this.color = color; this.height = height }
        fun setWebViewClient(client: WebViewClient) = apply { this.client = client }
        /** With an indicator, its progress and title calls are handed on to this client. */
        fun setWebChromeClient(client: WebChromeClient) = apply { this.chromeClient = client }
        fun setSecurityType(type: SecurityType) = this
        fun createAgentWeb() = PreAgentWeb(AgentWeb(activity, parent!!, params!!, color, height, client, chromeClient))
    }

    class PreAgentWeb internal constructor(private val web: AgentWeb) {
        fun ready() = this
        fun go(url: String?): AgentWeb = web.also { if (url != null) it.webCreator.webView.loadUrl(url) }
    }

    companion object {
        fun with(activity: Activity) = Builder(activity)
        fun with(fragment: Fragment) = Builder(fragment.requireActivity())
    }
}
