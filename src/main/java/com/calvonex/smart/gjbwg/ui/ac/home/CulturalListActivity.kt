/*
 * Lists cultural products in a two-column staggered grid with paged loading. initUIData sets up
 * the title bar, the RecyclerView and the adapter, then requests page 1. Scrolling near the end
 * advances mPage and requests the next page until mPage passes mTotalPage, which each response
 * updates. showExhibitList replaces the data on page 1 and appends it otherwise, and tapping an
 * item opens CulturalDetailActivity with the item's wc_id as "ID".
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import org.jetbrains.anko.toast
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.CulturalListAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CulturalBean
import com.calvonex.smart.gjbwg.bean.CulturalList
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_cultural_list.*
import org.jetbrains.anko.startActivity

class CulturalListActivity : BaseActivity() {
    val mAdapter = CulturalListAdapter()
    /**
     * The page index starts at 1; it is raised before each load-more request and lowered again if
     * that request fails.
     */
    var mPage = 1
    private var mLimit = 20
    /**
     * Starts at 1 until the first response sets the real page_count.
     */
    var mTotalPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_cultural_list
    }

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "国博文创"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initRecycleView()
        getCulturalList()
    }

    private fun initRecycleView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout from moving items between columns to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv.layoutManager = layoutManager
        rv.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv)
        mAdapter.setEmptyView(R.layout.layout_empty_exhibit)
        // Load-more is switched off when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = mAdapter.data[position]
                startActivity<CulturalDetailActivity>("ID" to item.wc_id)
            }
        }
        // Load-more is triggered once 5 items remain below the visible area.
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnLoadMoreListener({
            rv.postDelayed(
                    {
                        // Example: with mTotalPage 3, the triggers on pages 1 and 2 load pages 2
                        // and 3; the next one raises mPage to 4 and ends loading.
                        mPage++
                        if (mPage <= mTotalPage) {
                            // Loading is marked complete when the page's data arrives.
                            getCulturalList()
                        } else {
                            mAdapter.loadMoreEnd()
                        }
                    }, 1500)
        }, rv)
    }

    fun getCulturalList() {
        // After the subscriber come mPage, mLimit (20 per page) and the fixed values 0 and 1.
        HttpManager.wenchuangList(HttpSubscriber(object : OnResultCallBack<CulturalList> {
            override fun onSuccess(t: CulturalList) {
                mTotalPage = t.page_count
                showExhibitList(t.list)
                mAdapter.loadMoreComplete()
            }

            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
                // A failed page-1 request leaves mPage at 1; for a later page the counter steps
                // back so a retry asks for the same page, and the footer shows the failure state.
                if (mPage > 1) {
                    mPage--
                    mAdapter.loadMoreFail()
                }
            }
        }, this.lifecycle), mPage, mLimit, 0, 1)
    }

    private fun showExhibitList(exhibits: List<CulturalBean>) {
        if (mPage == 1) {
            mAdapter.setNewData(exhibits)
        } else {
            mAdapter.addData(exhibits)
        }
    }
}
