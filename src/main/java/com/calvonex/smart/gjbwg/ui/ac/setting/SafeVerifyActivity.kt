/*
 * Shows the security verification screen, which only sets its title and makes the back icon close
 * the activity.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import kotlinx.android.synthetic.main.activity_safe_verify.*

/**
 * 安全验证
 */
class SafeVerifyActivity : BaseActivity() {
    override fun initUIData() {
        tvTitle.text = "安全验证"
        ivLeft.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_safe_verify
    }
}
