/*
 * Shows a details page with two images loaded from the server and a button that toggles the global
 * AppConfig.isListen flag. The label is set from the flag at start and again after each tap flips
 * it, so the text follows the current value.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import com.bumptech.glide.Glide
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ShowDetailsBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_setdetails.*

/**
 * 设置页面的详情介绍
 */
class SetDetailsActivity : BaseActivity() {
    override fun initUIData() {
        // 状态栏透明并使用浅色模式
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        tvTitle.text = "详情"
        getData()

        tvContent.text = if (AppConfig.isListen) "已打开" else "立即打开"
        tvContent.setOnClickListener {
            // The flag lives in AppConfig, so flipping it here changes it for any other code that
            // reads AppConfig.isListen, not just for this screen.
            AppConfig.isListen = !AppConfig.isListen
            tvContent.text = if (AppConfig.isListen) "已打开" else "立即打开"
        }
        ivLeft.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_setdetails

    /**
     * 网络请求获取详情
     */
    private fun getData() {
        // Unlike the other screens, no loading indicator is shown; on error only the base callback
        // runs and both images stay empty.
        HttpManager.getDetails(
            HttpSubsciber(object : HttpCallback<ShowDetailsBean>() {
                override fun onSuccess(t: ShowDetailsBean) {
                    super.onSuccess(t)
                    // Glide is bound to this activity, so the image loads follow its lifecycle and
                    // stop when it is destroyed.
                    Glide.with(this@SetDetailsActivity).load(t.img1).into(imgFirst)
                    Glide.with(this@SetDetailsActivity).load(t.img2).into(imgSecond)

                }

                override fun onError(vararg msg: String) {
                    super.onError(*msg)
                }

            }, lifecycle)
        )
    }
}
