/*
 * Lists exhibitions page by page, as a two-column card grid or a vertical list that the user
 * toggles between. Every request goes through getExhibitionList, which reads the shared page and
 * sort fields; on success it stores the page count and lets initListView replace or append adapter
 * data. Only the card adapter pages forward. Tapping the time label flips the sort and restarts at
 * page 1, and a failed later page rolls the counter back.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitionListBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ExhibitionCardAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionListAdapter
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_home_exhibition_list.*
import org.jetbrains.anko.startActivity

class HomeExhibitionListActivity : BaseActivity() {
    private var mEgt_id = 0
    private var mEgth_id = 0
    /**
     * Read by showSortView before the click flips it, so it picks the order for the next request.
     */
    private var mIsOrderDown = false
    private var mSelTotal: Int = 0
    private var mTotalPage: Int = 0

    override fun getLayoutId(): Int =
        R.layout.activity_home_exhibition_list

    private val mListAdapter = ExhibitionListAdapter()
    private val mCardAdapter = ExhibitionCardAdapter()

    /**
     * Also decides which adapter receives appended pages.
     */
    private var mIsCardType = true

    private val TYPE_CARD = "卡片"
    private val TYPE_LIST = "列表"
    private var mShowType: String = TYPE_CARD

    private val SORT_UP = "asc"
    private val SORT_DOWN = "desc"
    private var mSort: String = SORT_DOWN

    private val mlimit = 20
    private var mPage = 1
    private var mShowState = 2

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }

        tvTitle.text = "展览推荐"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        ivRight.setImageResource(R.mipmap.ic_search)
        ivRight.setPadding(2, 2, 2, 2)
        ivRight.setOnClickListener {
            startActivity<SearchActivity>()
        }

        rv_card.layoutManager = GridLayoutManager(this, 2)

        iv_type.setOnClickListener {
            mIsCardType = !mIsCardType
            if (mIsCardType) {
                iv_type.setImageResource(R.mipmap.ic_card)
                // Only the visible child changes; no data is reloaded.
                va_rv.displayedChild = 0
            } else {
                iv_type.setImageResource(R.mipmap.iv_list)
                va_rv.displayedChild = 1
            }
        }

        rv_card.adapter = mCardAdapter
        mCardAdapter.setOnItemClickListener { adapter, view, position ->
            val egId = mCardAdapter.data[position].eg_id
            ExhibitionDetailActivity.start(this, egId, mCardAdapter.data[position].content_url)
        }
        mCardAdapter.setOnLoadMoreListener({
            // Incremented before the check: with page_count 3, a load-more at page 3 makes mPage 4
            // and ends loading; onError undoes the increment on a failed fetch.
            if (++mPage <= mTotalPage) {
               getExhibitionList()
            } else {
                mCardAdapter.loadMoreEnd()
            }
            rv_card.postDelayed({ }, 1500)
        }, rv_card)

        rv_list.layoutManager = LinearLayoutManager(this)

        ll_time.setOnClickListener {
            // Starting from desc with the flag false, the first tap sets asc and the up icon, then
            // the flag turns true so the next tap restores desc.
            showSortView()
            mIsOrderDown = !mIsOrderDown
            // Page 1 makes initListView replace data rather than append to results in the old
            // order.
            mPage = 1
            getExhibitionList()
        }

        rv_list.adapter = mListAdapter
        mListAdapter.setOnItemClickListener { adapter, view, position ->
            val egId = mListAdapter.data[position].eg_id
            ExhibitionDetailActivity.start(this, egId)
        }

        getExhibitionList()
    }

    private fun showSortView() {
        if (mIsOrderDown) {
            mSort = SORT_DOWN
            val drawable = resources?.getDrawable(R.mipmap.ic_et_down)
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            ll_time.text = "开幕"
            ll_time.setCompoundDrawables(null, null, drawable, null)
        } else {
            mSort = SORT_UP
            val drawable = resources?.getDrawable(R.mipmap.ic_et_up)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            ll_time.text = "闭幕"
            ll_time.setCompoundDrawables(null, null, drawable, null)
        }
    }

    private fun getExhibitionList() {
        HttpManager.getExhibitionList(HttpSubsciber(object : HttpCallback<ExhibitionListBean>() {
            override fun onSuccess(t: ExhibitionListBean) {
                super.onSuccess(t)
                mSelTotal = t.count
                mTotalPage = t.page_count
                initListView(t)
                // Runs in either view mode, so the card adapter leaves its loading state after
                // every successful fetch.
                mCardAdapter.loadMoreComplete()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                Toast.makeText(this@HomeExhibitionListActivity, msg.joinToString(), Toast.LENGTH_SHORT).show()
                // A failed first page keeps mPage at 1 and only shows the toast.
                if (mPage > 1) {
                    mPage--
                    mCardAdapter.loadMoreFail()
                }
            }
        }, lifecycle), mEgt_id, mEgth_id, mSort, mlimit, mPage, 2, 1)
    }

    private fun initListView(t: ExhibitionListBean) {
        val list = t.list
        // Page 1 fills both adapters so switching views shows the same items; later pages go only
        // to the adapter in use.
        if (mPage == 1) {
            mCardAdapter.setNewData(list)
            mListAdapter.setNewData(list)
        } else {
            if (mIsCardType)
                mCardAdapter.addData(list)
            else
                mListAdapter.addData(list)
        }
    }
}
