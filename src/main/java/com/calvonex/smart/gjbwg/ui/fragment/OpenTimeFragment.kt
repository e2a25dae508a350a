/*
 * Requests the home ticket info, fills the four fixed time fields from its timelist, then adds
 * each entry of info as a coloured line in llTimeInfo. Every lookup goes through the fragment view
 * captured when the request started. The request is handed to HttpSubscriber with the fragment's
 * lifecycle. Failures are ignored, leaving whatever the layout already shows.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.VisitOrderTimeInfo
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber

/**
 * 开放时间：开馆、停止入馆、清场、闭馆时间及说明
 */
class OpenTimeFragment : BaseFragment() {
    companion object {
        fun newInstance(): OpenTimeFragment {
            return OpenTimeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_open_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HttpManager.getHomeTicketInfo(HttpSubscriber(object : OnResultCallBack<VisitOrderTimeInfo> {
            override fun onSuccess(t: VisitOrderTimeInfo) {
                view.findViewById<TextView>(R.id.tvOpened).text = t.timelist.opened
                view.findViewById<TextView>(R.id.tvStoped).text = t.timelist.stoped
                view.findViewById<TextView>(R.id.tvExited).text = t.timelist.exited
                view.findViewById<TextView>(R.id.tvClosed).text = t.timelist.closed
                val llTimeInfo = view.findViewById<LinearLayout>(R.id.llTimeInfo)
                // Cleared before adding, so a repeated answer doesn't duplicate the lines.
                llTimeInfo.removeAllViews()
                t.info.forEach {
                    // Inflated with no parent, so layout_ attributes on the item's root are
                    // dropped and addView gives it the container's default layout parameters.
                    val itemView = View.inflate(_mActivity, R.layout.item_visit_order_time_info, null)
                    val tvText = itemView.findViewById<TextView>(R.id.tvText)
                    tvText.text = it.text
                    // The server colour comes without a leading "#": "FF6600" becomes "#FF6600". A
                    // value that isn't 6 or 8 hex digits makes parseColor throw
                    // IllegalArgumentException inside onSuccess, and the remaining lines are not
                    // added.
                    tvText.setTextColor(Color.parseColor("#" + it.color))
                    llTimeInfo.addView(itemView)
                }
            }

            override fun onError(code: Int, errorMsg: String) {
            }
        }, lifecycle))
    }
}
