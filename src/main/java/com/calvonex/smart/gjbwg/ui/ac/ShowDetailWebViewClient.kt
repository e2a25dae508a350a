/*
 * Once a page finishes loading, waits 50 ms, then stores the WebView's height on the activity and
 * tells it to show the content expanded or collapsed.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.os.Handler
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calvonex.smart.gjbwg.view.expandtextview.DensityUtils

class ShowDetailWebViewClient(private val activity: ExhibitionDetailActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Handler() binds to the calling thread's looper; onPageFinished runs on the UI thread, so
        // the runnable runs there too.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                view?.let {
                    activity.mWebAllHeight = view.height
                    // maxLine is used only in the log line below.
                    val maxLine = DensityUtils.dp2px(activity, 108f)
                    Log.d("HD_HEIGHT","${activity.mWebAllHeight}:::$maxLine:::${activity.isAddNum}")
                    // An isAddNum of 0 or 1 shows everything; 3, for example, collapses the view.
                    if (activity.isAddNum <= 1) {
                        activity.mIsShowAll = true
                        activity.dealWebViewHeight(activity.mIsShowAll)
                    } else {
                        activity.mIsShowAll = false
                        activity.dealWebViewHeight(activity.mIsShowAll)
                    }
                }
            }
        }, 50)
    }
}
