/*
 * Hosts a lecture-replay web page in an X5WebView that is built in code rather than inflated from
 * the layout. initUIData clears the view's cache, loads the URL from the "URL" extra and adds the
 * view to forum_context. onDestroy stops and destroys the view and detaches it from that
 * container.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.view.X5WebView
import com.tencent.smtt.sdk.CookieSyncManager
import kotlinx.android.synthetic.main.activity_x5_web2.*

class X5WebActivity : BaseActivity() {
    var X5WebView: X5WebView? = null

    private var playStartTime: Long = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_x5_web2

    }

    override fun initUIData() {
        playStartTime = System.currentTimeMillis()

        // Keeps the screen on while this view is shown.
        ivLeft.keepScreenOn = true
        X5WebView = X5WebView(this)
        X5WebView!!.clearCache(true)
        X5WebView!!.loadUrl(intent.getStringExtra("URL"))
        tvTitle.setText("讲座回顾")
        ivLeft.setOnClickListener {
            finish()
        }

        forum_context.addView(X5WebView)

    }

    override fun onDestroy() {
        super.onDestroy()
        X5WebView?.let { webview ->
            webview.stopLoading()
            webview.removeAllViewsInLayout()
            webview.removeAllViews()
            webview.webViewClient = null
            // Errors from stopping cookie sync are printed, so the rest of the teardown still
            // runs.
            try {
                CookieSyncManager.getInstance().stopSync()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            webview.destroy()
            // Clearing the reference after destroy makes any later teardown skip the let block.
            X5WebView = null
            forum_context.removeAllViews()

        }

    }



}
