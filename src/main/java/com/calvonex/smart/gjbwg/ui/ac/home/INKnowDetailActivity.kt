/*
 * Shows a title and body text taken from the "TITLE" and "CONTENT" intent extras, under a
 * transparent, light-mode status bar with a back button that finishes the activity.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_inknow_detail.*

class INKnowDetailActivity : BaseActivity() {
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener { finish() }
        tvTitle.text=intent.getStringExtra("TITLE")
        tvContent.text=intent.getStringExtra("CONTENT")
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_inknow_detail
    }
}
