/*
 * Shows exhibits in a two-column staggered grid, filtered by a row of top-level category tabs and
 * an optional second row of sub-category tabs, and loads them page by page. initUIData sets up the
 * grid, then asks for the category list and the first page at the same time. Choosing a top tab,
 * or confirming a pick in the bottom menu, sets the category, resets the page, fetches that
 * category's sub-categories and reloads. mCateId, mSonCateId, mPage and mTotalPage are shared
 * between the tab handlers, the load-more listener and each list request. A sequence counter makes
 * sure only the newest request's response reaches the adapter.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.extend.clickWithTrigger
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitList
import com.calvonex.smart.gjbwg.bean.ExhibitListPage
import com.calvonex.smart.gjbwg.bean.ExhibitListType
import com.calvonex.smart.gjbwg.bean.ExhibitListTypeSecond
import com.calvonex.smart.gjbwg.bean.HomeExhibitList
import com.calvonex.smart.gjbwg.bean.HomeExhibitListBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.ui.ExhibitListAdapter
import com.calvonex.smart.gjbwg.ui.MeunExhibitAdapter
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_home_ex_list.*
import org.jetbrains.anko.startActivity

class HomeExListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_home_ex_list
    }

    /**
     * The grid and its adapter are set up before the first list request, because that request's
     * response writes into mAdapter. The first page is asked for while both category ids are still
     * 0.
     */
    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        ivRight.setImageResource(R.mipmap.ic_search)
        ivRight.setOnClickListener {
            startActivity<SearchActivity>()
        }
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        tvTitle.text = "明星文物"
        initRecycleView()
        getExhibitListType()
        getExhibitList()
    }

    var homeEXAdapter: ExhibitListAdapter = ExhibitListAdapter(R.layout.item_about_exhibit)
    var recommendList: List<HomeExhibitListBean> = mutableListOf()

    /**
     * The first page is 1; mTotalPage holds page_count from the last accepted response.
     */
    private var mCateId = 0//一级id
    private var mSonCateId = 0//二级id
    private var mPage = 1
    private var mLimit = 20
    private var mTotalPage = 1
    private fun initRecycleView() {
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps the layout from moving items between the two columns to fill
        // gaps.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv_exhibit.layoutManager = manager
        rv_exhibit.adapter = mAdapter
        // The adapter is bound to the RecyclerView before setEmptyView is given a layout resource,
        // because the empty view is inflated against the bound view.
        mAdapter.bindToRecyclerView(rv_exhibit)
        mAdapter.setEmptyView(R.layout.layout_empty_exhibit)
        mAdapter.disableLoadMoreIfNotFullPage()

        mAdapter.setOnItemClickListener { _, _, position ->
            val exhibitId = mAdapter.data[position].exhibit_id
            this@HomeExListActivity?.let {
                ExhibitDetailActivity.start(it, exhibitId, true)
            }
        }

        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // With nothing shown there is no first item to compare against, so no page is
            // requested.
            if (mAdapter.data.isEmpty()) {
                return@RequestLoadMoreListener
            }
            // Load-more is skipped when a non-zero category is selected but the first card still
            // belongs to another category. For example, mCateId 5 with a first item of cate_id 3
            // returns at once, and mPage is not increased.
            if (mCateId != mAdapter.data[0].cate_id && mCateId != 0) {
                return@RequestLoadMoreListener
            }
            // The page is raised before the bound check. With mTotalPage 3 and mPage 3, mPage
            // becomes 4, which is over the bound, so loadMoreEnd is called and mPage stays 4 until
            // a tab resets it.
            mPage++
            if (mPage <= mTotalPage) {
                getExhibitList()
            } else {
                mAdapter.loadMoreEnd()
            }
        }, rv_exhibit)
    }

    /*获取展览一级列表*/
    private fun getExhibitListType() {
        val callback = object : HttpCallback<List<ExhibitListType>>() {
            override fun onSuccess(t: List<ExhibitListType>) {
                super.onSuccess(t)
                initListType(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }
        HttpManager.getExhibitListJPType(HttpSubsciber(callback, lifecycle))
    }

    /**
     * tabs keeps every returned category, including children; topTabs keeps only those with
     * parent_id 0, in the same order as the tab row, so an index in one matches the other.
     */
    val tabs: MutableList<ExhibitListType> = arrayListOf()//展览类型列表
    private val topTabs: MutableList<ExhibitListType> = arrayListOf()//展览类型一级列表
    private fun initListType(t: List<ExhibitListType>) {
        tabs.addAll(t)
        tabs!!.forEach {
            if (it.parent_id == 0) {
                topTabs.add(it)
                val tab = sl_tabs.newTab()
                tab.text = it.cate_name
                sl_tabs.addTab(tab)
            }
        }
        if (topTabs.isNotEmpty()) {
            // selTab starts as the first top tab's name, which the bottom menu shows as selected.
            selTab = topTabs[0].cate_name
        }

        sl_tabs.setxTabDisplayNum(topTabs.size)//此处注意顺序
        sl_tabs.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A tab is matched back to its category by its visible text, so if two top
                // categories share a cate_name, the first one wins.
                selTab = tab?.text.toString()
                topTabs.firstOrNull { it.cate_name == selTab }?.let {
                    mCateId = it.cate_id
                    // Clearing the sub-category and page makes the reload show page 1 of the whole
                    // top category.
                    mSonCateId = 0
                    mPage = 1
                    // A top category with cate_id 0 gets no sub-category request, and the second
                    // row is hidden instead.
                    if (it.cate_id != 0) {
                        getExhibitListTypeSecond(it.cate_id)
                    } else {
                        if (ll_second_sl.visibility == View.VISIBLE) {
                            ll_second_sl.visibility = View.GONE
                        }
                    }
                    getExhibitList()
                }
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }
        })
        iv_more.clickWithTrigger {
            showBottomDialog()
        }
    }

    /**
     * Holds the cate_name of the current top category; the bottom menu also writes the user's
     * pending pick here before Confirm is pressed.
     */
    var selTab = ""//默认第一个
    private fun showBottomDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_menu_more)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val adapter = MeunExhibitAdapter()
                    holder.getView<ImageView>(R.id.iv_close).setOnClickListener {
                        dialog.dismiss()
                    }
                    // Only this button applies the pick from the menu: it loads data for selTab
                    // and then closes the dialog.
                    holder.getView<Button>(R.id.button5).setOnClickListener {
                        getDataBySel(selTab)
                        dialog.dismiss()
                    }
                    val rv = holder.getView<RecyclerView>(R.id.rv_menu);
                    rv.layoutManager = GridLayoutManager(this@HomeExListActivity, 3)
                    rv.adapter = adapter

                    tabs.filter {
                        it.parent_id == 0
                    }.let {
                        // The menu grid is only filled when there are at least two top categories;
                        // with fewer, it stays empty.
                        if (it.size >= 2) {
                            adapter.setNewData(it)
                            adapter.setIsExhibit(true)
                            adapter.setSelString(selTab)
                            adapter.setOnItemClickListener { _, _, position ->
                                selTab = (adapter.data[position] as ExhibitListType).cate_name
                                adapter.setSelString(selTab)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }

                }
            })
            .setShowBottom(true)
            .setDimAmount(0.5f)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }

    /*根据选择类型获取信息*/
    fun getDataBySel(selMenu: String) {
        val element = topTabs.firstOrNull { it.cate_name == selMenu }
        val index = topTabs.indexOf(element)
        // Moves the tab strip to the chosen category's index in topTabs, so the row matches the
        // menu choice.
        sl_tabs.setScrollPosition(index, 0F, true)
        element?.let {
            // Same reset as a tab selection: page 1, the new category, no sub-category, then a
            // reload.
            mPage = 1
            mCateId = it.cate_id
            mSonCateId = 0
            if (mCateId != 0) {
                getExhibitListTypeSecond(mCateId)
            } else {
                ll_second_sl.visibility = View.GONE
            }
            getExhibitList()
        }
    }

    private fun getExhibitListTypeSecond(parentId: Int) {
        val callback = object : HttpCallback<List<ExhibitListTypeSecond>>() {
            override fun onSuccess(t: List<ExhibitListTypeSecond>) {
                super.onSuccess(t)
                initListTypeSecond(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }
        HttpManager.getExhibitListTypeSecond(HttpSubsciber(callback, lifecycle), parentId, 1)
    }

    /**
     * Raised by each list request. A response is applied only if its seq still equals this
     * counter. For example, if request 4 (old tab) returns after request 5 (new tab), 4 != 5, so
     * it is dropped.
     */
    private var mRequestSeq = 0
    /*获取展览*/
    private fun getExhibitList() {
        val seq = ++mRequestSeq
        // The page is captured at send time so a failure can undo load-more's increment. For
        // example, if page 3 fails, mPage goes back to 2 and the next load-more asks for 3 again;
        // a failed page 1 is left as it is.
        val page = mPage
        val callback = object : HttpCallback<ExhibitListPage>() {
            override fun onSuccess(t: ExhibitListPage) {
                super.onSuccess(t)
                if (seq != mRequestSeq) return
                mTotalPage = t!!.page_count
                // showExhibitList decides from mPage whether to replace the list or add to it.
                showExhibitList(t.list)
                mAdapter.loadMoreComplete()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                if (seq != mRequestSeq) return
                if (page > 1) mPage = page - 1
                mAdapter.loadMoreFail()
            }
        }
        // Sends the current category, sub-category, page and mLimit (20), plus a fixed 1.
        HttpManager.getExhibitList(HttpSubsciber(callback, lifecycle), mCateId, mSonCateId, mPage, mLimit, 1)
    }

    private val tabsSecond: MutableList<ExhibitListTypeSecond> = arrayListOf()//展览类型二级列表
    private var selTabSecond = ""//默认第一个
    private fun initListTypeSecond(t: List<ExhibitListTypeSecond>) {
        // Both the list and the tab row are rebuilt from scratch for each new top category.
        tabsSecond.clear()
        sl_tabs_second.removeAllTabs()
        // The first new tab is selected as it is added: the last list's listener must not load again.
        sl_tabs_second.setOnTabSelectedListener(null)
        // A single entry named "全部" hides the second row, and no listener is attached, so
        // mSonCateId stays 0.
        if (t.size == 1 && t[0].cate_name == "全部") {
            ll_second_sl.visibility = View.GONE
            return
        }
        ll_second_sl.visibility = View.VISIBLE
        tabsSecond.addAll(t)
        tabsSecond!!.forEach {
            val tab = sl_tabs_second.newTab()
            tab.text = it.cate_name
            sl_tabs_second.addTab(tab)
        }
        if (tabsSecond.isNotEmpty()) {
            selTabSecond = tabsSecond[0].cate_name
        }
        // Scrolls the rebuilt tab row back to its start.
        sl_tabs_second.scrollTo(0, 0)
        sl_tabs_second.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                selTabSecond = tab?.text.toString()
                tabsSecond.firstOrNull { it.cate_name == selTabSecond }?.let {
                    // Only the sub-category changes here; mCateId is kept from the top tab, and
                    // paging starts over at 1.
                    mSonCateId = it.cate_id
                    mPage = 1
                    getExhibitList()
                }
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }
        })
    }

    private fun showExhibitList(exhibits: List<ExhibitList>) {
        // Page 1 replaces the cards, for example after any tab change. Later pages are added to
        // the end.
        if (mPage == 1) {
            mAdapter.setNewData(exhibits)
        } else {
            mAdapter.addData(exhibits)
        }
    }

    /**
     * This is the adapter bound to rv_exhibit, and it receives every exhibit list response and
     * load-more state.
     */
    private val mAdapter = ExhibitListAdapter(R.layout.item_about_exhibit)

    private fun getNetData(page: Int, limit: Int) {
        val back = object : OnResultCallBack<HomeExhibitList> {
            override fun onSuccess(result: HomeExhibitList) {
                mTotalPage = result!!.page_count
                if (mPage == 1) homeEXAdapter.setNewData(result.list)
                else homeEXAdapter.addData(result.list)
            }

            override fun onError(code: Int, errorMsg: String) {
            }
        }
        HttpManager.LoadexhibitList(HttpSubscriber(back, lifecycle), 1, page, limit)
    }

}
