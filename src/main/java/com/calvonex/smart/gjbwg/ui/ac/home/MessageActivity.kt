/*
 * Builds the message screen: a back button, a title and a visible right-hand text, then a vertical
 * list driven by MsgAdapter with an empty-state layout, filled from msgList.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MsgAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import kotlinx.android.synthetic.main.activity_message_home.*

class MessageActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_message_home


    // Starts empty, so setNewData shows the empty-message layout unless the list is replaced
    // before initUIData runs.
    var msgList: List<String> = ArrayList()

    private val msgAdapter by lazy {
        MsgAdapter()
    }

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text="消息"
        tvRight.visibility= View.VISIBLE
        tvRight.text="全部已读"
        var layoutManager = LinearLayoutManager(this)
        rv.layoutManager = layoutManager
        msgAdapter.bindToRecyclerView(rv)
        msgAdapter.setEmptyView(R.layout.layout_empty_message)
        msgAdapter.setNewData(msgList)

    }


}
