/*
 * Shows a paged list of virtual exhibitions in a RecyclerView, fetching mLimit items per page
 * through HttpManager. initUIData loads page 1. Each load-more trigger bumps mPage after a short
 * delay, then either requests that page or ends loading once mPage passes mTotalPage. A successful
 * response replaces the list on page 1 and appends to it otherwise, and a failed later page rolls
 * mPage back so the same page is asked for again. Tapping an item opens its mobile URL in
 * HomeWebActivity, or shows a toast when the URL is empty.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.support.v7.widget.LinearLayoutManager
import org.jetbrains.anko.toast
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.VirtualBean
import com.calvonex.smart.gjbwg.bean.VirtualExhibitionBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.VirtualAdapter
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import kotlinx.android.synthetic.main.activity_virtual.*

class VirtualExhibitionActivity : BaseActivity() {
    // 1-based page being requested; incremented before each load-more request and decremented when
    // that request fails.
    var mPage: Int = 1
    private val mLimit: Int = 5
    // Stays 1 until a response reports a count larger than mLimit, and is recomputed only while it
    // is still 1.
    private var mTotalPage: Int = 1

    override fun getLayoutId(): Int {

        return R.layout.activity_virtual
    }

    val mAdapter = VirtualAdapter()


    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.setText("虚拟展厅")
        rv_virtualExhibition.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(rv_virtualExhibition)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val virtualBean: VirtualBean = mAdapter.data.get(position) as VirtualBean
            virtualBean.mobile_url.let { url ->
                if (url.isNotEmpty()) {
                    HomeWebActivity.open(this, virtualBean.title, url)
                } else {
                    toast("该虚拟展无手机版，请在pc下观看")
                }
            }
        }
        // Load-more fires once the user scrolls within mLimit items of the end.
        mAdapter.setPreLoadNumber(mLimit)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setOnLoadMoreListener({
            rv_virtualExhibition.postDelayed({
                // Incremented before the check, so the bound tests the page about to load: with 3
                // pages, page 3 loads and page 4 ends.
                mPage++
                if (mPage <= mTotalPage) {
                    getVirtualExhibitionList()
                } else {
                    mAdapter.loadMoreEnd()
                }
            }, 500)


        }, rv_virtualExhibition)


        getVirtualExhibitionList()

    }

    private fun showExhibitList(exhibitions: MutableList<VirtualBean>) {
        if (mPage == 1) {
            // Page 1 replaces any existing rows; later pages append.
            mAdapter.setNewData(exhibitions)
        } else {
            mAdapter.addData(exhibitions)
        }
    }

    fun getVirtualExhibitionList() {
        HttpManager.getVirtualExhibiton(HttpSubsciber(object : HttpCallback<VirtualExhibitionBean>() {
            override fun onSuccess(t: VirtualExhibitionBean) {
                super.onSuccess(t)
                // The page total comes from the first response whose count exceeds one page and is
                // kept after that.
                if (mTotalPage == 1) {
                    getTotalPage(t.count)
                }

                showExhibitList(t.data)
                mAdapter.loadMoreComplete()

            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // A failed first page leaves mPage at 1 and does not call loadMoreFail.
                if (mPage > 1) {
                    mPage--
                    mAdapter.loadMoreFail()
                }
            }

        }, lifecycle), mPage, mLimit)
    }

    // Ceiling division of count by mLimit, stored in mTotalPage: count 12 gives 12/5 + 1 = 3,
    // count 10 gives 2, and any count up to 5, zero included, gives 1.
    private fun getTotalPage(count: Int): Int {
        if (count <= mLimit) {
            mTotalPage = 1
        } else if (count % mLimit == 0) {
            mTotalPage = count / mLimit
        } else {
            mTotalPage = count / mLimit + 1
        }
        return this.mTotalPage
    }
}
