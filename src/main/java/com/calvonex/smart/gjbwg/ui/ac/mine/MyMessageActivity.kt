/*
 * Shows the user's notices in a pull-to-refresh list. initUIData sets up the title bar,
 * RecyclerView and listeners, then calls noticelist, which requests page 1 with 20 items through
 * HttpManager. The success callback replaces both noticeList and the adapter data, so a click
 * position picks the matching notice for MessageDetailActivity. A loading overlay with an animated
 * image shows during each request, and the empty-state layout shows on error or an empty result.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MessageAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Notice
import com.calvonex.smart.gjbwg.bean.NoticeList
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_message.*

class MyMessageActivity : BaseActivity() {

	private val messageAdapter: MessageAdapter by lazy { MessageAdapter() }
	// Starts empty, so nothing can be clicked before the first successful response.
	private var noticeList: List<Notice> = arrayListOf()

	override fun getLayoutId(): Int = R.layout.activity_message

	override fun initUIData() {
		tvTitle.text = "消息"

		StatusBarUtil.setTransparent(this)
		StatusBarUtil.setLightMode(this)

		ivLeft.setOnClickListener { finish() }

		tvRight.text = "全部已读"
		rvMessage.layoutManager = LinearLayoutManager(this)
		rvMessage.adapter = messageAdapter
		// Inflated with attachToRoot false, so the adapter places the footer itself.
		messageAdapter.addFooterView(layoutInflater.inflate(R.layout.layout_footer, findViewById<RecyclerView>(R.id.rv_card), false))
		noticelist()

		messageAdapter.setOnItemChildClickListener { adapter, view, position ->
			if (view.id == R.id.lyMsgDetail) {
				val intent = Intent(this, MessageDetailActivity::class.java)
				val bundle = Bundle()
				// The position indexes noticeList, which holds the same items as the adapter after
				// each success.
				bundle.putSerializable("msg", noticeList[position])
				intent.putExtras(bundle)
				startActivity(intent)
			}
		}

		// A refresh reruns the first-page request, and both callbacks clear the spinner.
		swMsg.setOnRefreshListener {
			noticelist()
		}
	}

	private fun noticelist() {
		this.let {
			val back = object : OnResultCallBack<NoticeList> {
				override fun onSuccess(t: NoticeList) {
					swMsg.isRefreshing = false
					lybgload.visibility = View.GONE
					// The new list replaces the old one, so a refresh never appends duplicates.
					noticeList = t.list.toMutableList()
					messageAdapter.setNewData(noticeList)
					if (t.list.isEmpty()) {
						lybg.visibility = View.VISIBLE
					} else {
						lybg.visibility = View.GONE
					}
				}

				override fun onError(code: Int, errorMsg: String) {
					swMsg.isRefreshing = false
					Toast.makeText(this@MyMessageActivity, errorMsg, Toast.LENGTH_SHORT).show()
					lybgload.visibility = View.GONE
					lybg.visibility = View.VISIBLE
				}

			}
			back.let {
				val subscriber = HttpSubscriber(it, lifecycle)
				lybgload.visibility=View.VISIBLE
				Glide.with(this).load(R.mipmap.load).into(ivgif)
				// Always asks for page 1 with 20 items, and nothing here requests a later page.
				HttpManager.noticelist(subscriber, 1, 20)
			}
		}
	}
}
