/*
 * Shows a simple screen on the activity_education layout, titled from the "TITLE" intent extra;
 * the back icon and the button both just close it, over a transparent, light-mode status bar.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_education.*

class ExpectActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_education

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = intent.getStringExtra("TITLE")
        button.setOnClickListener { finish() }
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }
}
