/*
 * Shows a set-password screen: initUIData makes the status bar transparent with dark icons, sets
 * the title and lets the back icon close the page; nothing else is wired here.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_set_password.*

class SetPasswordActivity :BaseActivity(){


    override fun getLayoutId() = R.layout.activity_set_password

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "设置密码"

    }
}
