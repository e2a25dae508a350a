/*
 * Supplies only the web layout to BaseActivity; initUIData sets up nothing.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity

class WebActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_web
    override fun initUIData() {

    }
}
