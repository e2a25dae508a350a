/*
 * Looks up an exhibit from the entered text and opens its detail page. The finish callback of
 * tvInput passes the text as it to getSearchExhibit, with a subscriber bound to the activity
 * lifecycle. Both outcomes hide the loading indicator and clear the input. An error then shows its
 * message, and a success starts ExhibitDetailActivity with the returned exhibit_id.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitDetail
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_map_search.*
import org.jetbrains.anko.toast

/**
 * 搜索界面
 */
class SearchActivity : BaseActivity() {

    override fun initUIData() {
        // 状态栏透明并使用浅色模式
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        tvInput.setFinish {
            showLoading()
            HttpManager.getSearchExhibit(
                HttpSubscriber(object : OnResultCallBack<ExhibitDetail> {
                    override fun onError(code: Int, errorMsg: String) {
                        dissmissLoading()
                        // Clearing happens before the toast, so the user retries with an empty
                        // field.
                        tvInput.clear()
                        toast(errorMsg)
                    }

                    override fun onSuccess(t: ExhibitDetail) {
                        dissmissLoading()
                        // The field is cleared before navigating, so it is empty when the user
                        // returns from the detail page.
                        tvInput.clear()
                        ExhibitDetailActivity.start(this@SearchActivity, t.exhibit_id)
                    }
                }, lifecycle), it
            )
        }
        imgClose.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_map_search
}
