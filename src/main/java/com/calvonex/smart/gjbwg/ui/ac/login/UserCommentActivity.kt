/*
 * Shows the privacy-policy screen: after styling the status bar and setting the title, it gives
 * tvContent a ScrollingMovementMethod so long text scrolls inside the TextView itself, and the
 * back icon finishes the activity.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import android.text.method.ScrollingMovementMethod
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_user_comment.*

class UserCommentActivity  : BaseActivity(){


    override fun getLayoutId() = R.layout.activity_user_comment

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        tvTitle.text = "隐私政策"
        ivLeft.setOnClickListener { finish() }
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
    }
}
