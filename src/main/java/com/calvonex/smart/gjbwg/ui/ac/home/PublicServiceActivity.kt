/*
 * Works as a hub screen whose rows each launch another activity. Lost items open
 * LostThingActivity, and two feedback rows open FeedbackActivity with different text arguments.
 * Two map rows open MapShowServiceActivity with codes 4 and 5. The feedback launches are passed as
 * blocks to checkLogin instead of being started directly.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.tool.checkLogin
import com.calvonex.smart.gjbwg.ui.ac.guide.MapShowServiceActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.FeedbackActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.LostThingActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_public_service.*

class PublicServiceActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_public_service

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "便民服务"
        item_lost.setOnClickListener {
            LostThingActivity.start(this,true)
        }
        item_feedback.setOnClickListener {
            checkLogin(this){
                FeedbackActivity.start(this, "留言")
            }
        }
        // Opens the same target as item_feedback, but passes an empty string in place of the label
        // text.
        itemFeedbackObject.setOnClickListener {
            checkLogin(this){
                FeedbackActivity.start(this, "")
            }
        }

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        tvMap4.setOnClickListener {
            MapShowServiceActivity.openActivity(this,4)
        }
        tvMap5.setOnClickListener {
            MapShowServiceActivity.openActivity(this,5)
        }
    }
}
