/*
 * Hosts a web page in a ByWebView placed inside the llWeb layout, with the page address and header
 * title taken from the URL and TITLE intent extras. The view is created in initUIData and then
 * receives the activity's pause, resume and destroy callbacks, so it follows the activity
 * lifecycle.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.widget.ImageView
import android.view.View
import android.widget.LinearLayout
import android.support.v4.content.ContextCompat
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import me.jingbin.web.ByWebView

class WebActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_x5_web
    }

    override fun initUIData() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        var tvTitle: TextViewCu = findViewById<TextViewCu>(R.id.tvTitle)
        // getStringExtra returns null when the caller did not supply TITLE.
        tvTitle.setText(intent.getStringExtra("TITLE"))
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        byWebView = ByWebView.with(this)
            .setWebParent(findViewById<LinearLayout>(R.id.llWeb),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT))
            .useWebProgress(ContextCompat.getColor(this, R.color.home_top))
            .loadUrl(intent.getStringExtra("URL"))
    }

    lateinit var byWebView: ByWebView

    override fun onPause() {
        super.onPause()
        byWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        byWebView?.onResume()
    }

    override fun onDestroy() {
        // Tears down the web view first, then lets the base activity finish its own destruction.
        byWebView?.onDestroy()
        super.onDestroy()
    }
}
