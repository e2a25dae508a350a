/*
 * Fetches the visitor notice entries through HttpManager.getTextCGXZ and turns each one into an
 * inflated row in the llKnow LinearLayout that shows its title. Tapping a row starts
 * INKnowDetailActivity with that entry's title and content as extras. The request starts in
 * onViewCreated, so the rows are built only once the view exists. The callback is wrapped in an
 * HttpSubscriber together with the fragment's lifecycle.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.PrivacyBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.ui.ac.home.INKnowDetailActivity
import org.jetbrains.anko.startActivity

/**
 * 入馆须知：逐条列出标题，点击查看详情
 */
class INKnowFragment : BaseFragment() {
    companion object {
        fun newInstance(): INKnowFragment {
            return INKnowFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inknow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val llKnow = view.findViewById<LinearLayout>(R.id.llKnow)
        HttpManager.getTextCGXZ(HttpSubscriber(object : OnResultCallBack<List<PrivacyBean>> {
            override fun onSuccess(t: List<PrivacyBean>) {
                // Clearing first means a second successful answer replaces the rows instead of
                // adding to them. An empty list leaves the container empty.
                llKnow.removeAllViews()
                t.forEach { bean ->
                    val item = layoutInflater.inflate(R.layout.item_inknow, llKnow, false)
                    item.findViewById<TextView>(R.id.tvKnowTitle).text = bean.title
                    // The extras are keyed "TITLE" and "CONTENT"; the detail screen gets the
                    // values only under these exact keys.
                    item.setOnClickListener { _mActivity.startActivity<INKnowDetailActivity>("TITLE" to bean.title, "CONTENT" to bean.content) }
                    llKnow.addView(item)
                }
            }

            // Failures are dropped, so the rows stay as the layout or an earlier answer left them.
            override fun onError(code: Int, errorMsg: String) {
            }
        }, lifecycle))
    }
}
