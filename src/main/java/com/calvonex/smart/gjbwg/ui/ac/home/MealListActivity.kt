/*
 * Shows a two-column staggered grid of cultural items that HttpManager.wenchuangList fetches page
 * by page, and opens MealDetailActivity with an item's wc_id when the item is tapped. The
 * load-more listener and the result callback share mPage, mTotalPage and mAdapter. The listener
 * advances mPage before it calls getCulturalList. onSuccess records page_count and then replaces
 * or appends the list depending on mPage. onError steps mPage back so that a retry asks for the
 * same page.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.support.v7.widget.StaggeredGridLayoutManager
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
import kotlinx.android.synthetic.main.activity_meal_list.*
import org.jetbrains.anko.startActivity

class MealListActivity : BaseActivity() {
    /**
     * The 1-based page to request next. The load-more listener raises it before fetching, and a
     * failed load-more lowers it again.
     */
    var mPage = 1
    private var mLimit = 20
    /**
     * The last page number, taken from the server's page_count. It stays 1 until the first
     * response arrives.
     */
    var mTotalPage = 1
    private val mAdapter = CulturalListAdapter()

    override fun getLayoutId() = R.layout.activity_meal_list

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "食品文创"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        initRecycleView()
        getCulturalList()
    }

    private fun initRecycleView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to close
        // gaps after scrolling.
        layoutManager.gapStrategy=StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv.layoutManager=layoutManager
        rv.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv)
        mAdapter.setEmptyView(R.layout.layout_empty_exhibit)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setOnItemClickListener { _, _, position ->
            val id = (mAdapter.data[position] as CulturalBean).wc_id
            startActivity<MealDetailActivity>("ID" to id)
        }
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            rv.postDelayed({
                mPage += 1
                // Example: with page_count 3, the load-more triggers for pages 2 and 3 fetch data.
                // The next trigger makes mPage 4, which is past 3, so the footer switches to the
                // no-more-data state.
                if (mPage <= mTotalPage) {
                    getCulturalList()
                } else {
                    mAdapter.loadMoreEnd()
                }
            }, 1500L)
        }, rv)
    }

    fun getCulturalList() {
        HttpManager.wenchuangList(
            HttpSubscriber(object : OnResultCallBack<CulturalList> {
                override fun onSuccess(t: CulturalList) {
                    this@MealListActivity.mTotalPage = t.page_count
                    showExhibitList(t.list)
                    // Only load-more requests leave a pending footer to close, because the first
                    // page is requested straight from initUIData.
                    if (mPage > 1) mAdapter.loadMoreComplete()
                }

                override fun onError(code: Int, errorMsg: String) {
                    toast(errorMsg)
                    if (mPage > 1) {
                        mPage -= 1
                        mAdapter.loadMoreFail()
                    }
                }
            }, lifecycle),mPage,mLimit,0,2
        )
    }

    private fun showExhibitList(exhibits: List<CulturalBean>) {
        if (mPage == 1) mAdapter.setNewData(exhibits)
        else mAdapter.addData(exhibits)
    }
}
