/*
 * Shows a two-column staggered grid of exhibits linked to one exhibition, whose id comes from the
 * launching intent. Exhibits are fetched 20 per page through HttpManager. initUIData builds the
 * title bar, grid and listeners, then requests page 1. Each load-more raises mPage and fetches
 * again until it passes mTotalPage from the last response. Success replaces the list on page 1 and
 * appends on later pages, refreshing the count label, while failure toasts the first message,
 * steps mPage back and marks loading as failed; tapping an item opens ExhibitDetailActivity with
 * its exhibit_id.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.toast
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.AboutExhibitionBean
import com.calvonex.smart.gjbwg.bean.ExhibitList
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ExhibitionAllExhibitAdapter

import kotlinx.android.synthetic.main.activity_exhibition_aboutexhibit.*

import org.jetbrains.anko.startActivity

class ExhibitionAboutExhibitActivity : BaseActivity() {

    private val mAdapter = ExhibitionAllExhibitAdapter(R.layout.item_about_exhibit, false)

    private val mlimit = 20
    /**
     * Read lazily because the intent is only usable after the activity is created; falls back to 1
     * when the extra is absent.
     */
    private val mId: Int by lazy {
        intent.getIntExtra(EXHIBITION_ID, 1)
    }
    /**
     * mPage is the page most recently requested; mTotalPage is overwritten by each successful
     * response's page_count.
     */
    private var mPage = 1
    private var mTotalPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_exhibition_aboutexhibit
    }


    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "相关展品"
        tvRight.visibility = View.VISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvRight.setTextColor(getColor(R.color.top_right))
        }


        rv_about_exhibit.itemAnimator = null
        var manager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)  //2列和方向
        // With gap handling off, the manager only rebalances columns when told to, which the
        // scroll listener below does on every scroll-state change.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv_about_exhibit.layoutManager = manager
        rv_about_exhibit.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                manager.invalidateSpanAssignments()
            }
        })
        mAdapter.bindToRecyclerView(rv_about_exhibit)
        // Loads the next page after a short delay, or ends loading when all pages are shown
        mAdapter.setOnLoadMoreListener({
            rv_about_exhibit.postDelayed({

                // Raised before the check: with mTotalPage 3, a load-more after page 3 makes mPage
                // 4, so loadMoreEnd runs and no request is sent.
                mPage++
                if (mPage <= mTotalPage) {
                    getAboutExhibit()
                } else {
                    mAdapter.loadMoreEnd()
                }


            }, 1000)
        }, rv_about_exhibit)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Reads the adapter's list at the tapped position, which holds items from every
                // page loaded so far.
                val bean = mAdapter.data[position]
                val id = bean.exhibit_id
                ExhibitDetailActivity.start(this@ExhibitionAboutExhibitActivity, id)
            }

        })
        getAboutExhibit()

    }

    /**
     * Total number of related exhibits from the response, shown as the right-hand label.
     */
    private var mTotalNum = 0
    private var mExhibits: MutableList<ExhibitList>? = null
    private fun getAboutExhibit() {
        HttpManager.getAboutExhibitList(HttpSubsciber(object : HttpCallback<AboutExhibitionBean>() {
            override fun onSuccess(t: AboutExhibitionBean) {
                super.onSuccess(t)
                mTotalPage = t.page_count
                mTotalNum = t.count
                showAboutExhibit(t.list.toMutableList())
                mAdapter.loadMoreComplete()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                toast("${msg[0]}")
                // Undoes the load-more increment so a retry asks for the same page again; page 1
                // is never stepped below 1.
                if (mPage > 1) mPage--
                mAdapter.loadMoreFail()
            }
        }, lifecycle), mId, mPage, mlimit)
    }

    private fun showAboutExhibit(t: MutableList<ExhibitList>) {
        // Replace versus append is decided by mPage, not by the response, so page 1 resets the
        // grid to just these items.
        if (mPage == 1) {
            mAdapter.setNewData(t)

        } else {
            mAdapter.addData(t)
        }
        // The label shows the server's total count, not how many items are currently loaded.
        tvRight.text = "共${mTotalNum}件"


    }

    companion object {

        val TOTAL_COUNTER = "total_counter"
        val EXHIBITION_ID = "exhibition_id"

        /**
         * Launches this screen with the exhibition id under EXHIBITION_ID, which mId reads.
         */
        fun start(context: Context, id: Int) = context.startActivity<ExhibitionAboutExhibitActivity>(
                EXHIBITION_ID to id)

    }
}
