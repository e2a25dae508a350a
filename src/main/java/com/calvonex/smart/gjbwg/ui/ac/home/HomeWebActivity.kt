/*
 * Shows a web page in an AgentWeb view inside web_container, taking the header title and URL from
 * intent extras that open sets. initUIData reads the extras and calls initWeb, which builds the
 * AgentWeb with the two client objects and loads the URL. initWeb then makes the views
 * transparent, sets zoom and layout, and exposes an AndroidInterface to page scripts. The chrome
 * client may replace the header title with the page title, and the view client reacts to
 * main-frame errors. onResume, onPause and onDestroy forward to AgentWeb's lifecycle, so mAgentWeb
 * must be assigned before they run.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.calvonex.basic.tool.AndroidInterface
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.jaeger.library.StatusBarUtil
import com.just.agentweb.AgentWeb

import kotlinx.android.synthetic.main.activity_home_web.*
import org.jetbrains.anko.startActivity

class HomeWebActivity : BaseActivity() {
    private var mTitle=""
    lateinit var mWebView : WebView
    lateinit var mAgentWeb : AgentWeb
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener { finish() }
        val intent=this.intent
        // A missing extra turns into the text "null" through toString, so mTitle is empty only
        // when an empty title was passed.
        mTitle=intent.getStringExtra(TITLE).toString()
        tvTitle.text=intent.getStringExtra(TITLE)
        val url=intent.getStringExtra(URL).toString()
        initWeb(url)
    }

    companion object {
        const val TITLE="HomeWebActivity:TITLE"
        const val URL="HomeWebActivity:URL"
        /**
         * Starts the activity with both values as extras under the TITLE and URL keys.
         */
        fun open(context: Context,title:String,url:String){
            context.startActivity<HomeWebActivity>(TITLE to title,URL to url)
        }
    }

    private fun initWeb(url:String) {
        // The -1 values are MATCH_PARENT, so the web view fills web_container, and go(url) starts
        // loading at once.
        mAgentWeb=AgentWeb.with(this)
                .setAgentWebParent(web_container,LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(this,R.color.trant), 0)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
        // The WebView exists only after createAgentWeb, so the settings below must come after the
        // build chain.
        mWebView=mAgentWeb.webCreator.webView
        mWebView.overScrollMode=View.OVER_SCROLL_NEVER
        web_container.setBackgroundColor(Color.TRANSPARENT)
        mWebView.setBackgroundColor(Color.TRANSPARENT)
        mAgentWeb.webCreator.webParentLayout.setBackgroundColor(Color.TRANSPARENT)
        // Fixing textZoom at 100 keeps page text at its CSS size whatever the system font scale
        // is.
        mAgentWeb.agentWebSettings.webSettings.textZoom = 100
        mAgentWeb.agentWebSettings.webSettings.setSupportZoom(true)
        mAgentWeb.agentWebSettings.webSettings.builtInZoomControls = false;
        mAgentWeb.agentWebSettings.webSettings.useWideViewPort = true;
        mAgentWeb.agentWebSettings.webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        mAgentWeb.agentWebSettings.webSettings.loadWithOverviewMode = true;

        // Page JavaScript reaches the AndroidInterface instance through the name android.
        mAgentWeb.jsInterfaceHolder
                .addJavaObject("android", AndroidInterface(mAgentWeb,this))
    }
    private val mWebChromeClient = object :WebChromeClient(){
        override fun onReceivedTitle(view: WebView?, title: String) {
            super.onReceivedTitle(view, title)
            // Use the page title only when no title was passed in
            if (mTitle==""){
                // Skips titles that contain "http", such as a URL a WebView can report before the
                // page's own title arrives.
                if (!title.contains("http"))
                    tvTitle.text=title
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_home_web
    }
    private val mWebViewClient = object :WebViewClient(){
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // A main-frame load error switches va_web to child 1, and nothing here switches it back.
            if (request?.isForMainFrame == true)
                va_web.displayedChild = 1
        }
    }
    override fun onResume() {
        // AgentWeb's onResume is called before super.onResume; onPause and onDestroy use the same
        // order.
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
