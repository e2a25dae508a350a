/*
 * Shows a paged collection list under a banner ad and one or two rows of category tabs. After the
 * view is created, initView wires the widgets and requestData starts three requests at once:
 * banner, categories and list. Choosing a top tab sets mCateId, resets mSonCateId and mPage,
 * fetches that category's second-level tabs and reloads. Choosing a second-level tab sets
 * mSonCateId and reloads. getExhibitList always sends the current mCateId, mSonCateId, mPage and
 * mLimit: page 1 replaces the grid and later pages append. Load-more advances mPage, and a failed
 * request steps it back.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.extend.clickWithTrigger
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ADBean
import com.calvonex.smart.gjbwg.bean.ExhibitList
import com.calvonex.smart.gjbwg.bean.ExhibitListPage
import com.calvonex.smart.gjbwg.bean.ExhibitListType
import com.calvonex.smart.gjbwg.bean.ExhibitListTypeSecond
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ExhibitListAdapter
import com.calvonex.smart.gjbwg.ui.MeunExhibitAdapter
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.home.SearchActivity
import com.calvonex.smart.gjbwg.ui.ac.home.WebActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.fragment_exhibit.*

import org.jetbrains.anko.startActivity

/**
 * 藏品
 */
class ExhibitFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; all state is set up in onViewCreated and the network callbacks.
         */
        fun newInstance() = ExhibitFragment()
    }

    internal lateinit var manager: StaggeredGridLayoutManager

    /**
     * Every category the server returns, children included; the more-menu dialog filters it to
     * top-level entries.
     */
    internal val tabs = mutableListOf<ExhibitListType>()
    /**
     * Only categories with parent_id 0, in server order, matching the top tab row index for index.
     */
    private val topTabs = mutableListOf<ExhibitListType>()
    private val tabsSecond = mutableListOf<ExhibitListTypeSecond>() //选中一级菜单后的二级菜单
    /**
     * Name of the chosen top tab. The more-menu dialog can change it without reloading until its
     * button is pressed.
     */
    internal var selTab = ""
    private var selTabSecond = ""
    private var mCateId: Int = 0 //一级菜单id
    private var mSonCateId: Int = 0 //二级菜单id
    /**
     * 1-based page number, raised by load-more before the request and lowered again if that
     * request fails.
     */
    private var mPage: Int = 1
    private var mLimit: Int = 5
    /**
     * page_count from the last list response; load-more stops once mPage passes it.
     */
    private var mTotalPage: Int = 1
    private val mAdapter = ExhibitListAdapter(R.layout.item_about_exhibit)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exhibit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        cm_tv_title.text = "馆藏精品"
        cm_ic_search.setOnClickListener { context?.startActivity<SearchActivity>() }
        initRecycleView()
        swRefrsh.setColorSchemeResources(R.color.home_top, R.color.home_top, R.color.home_top, R.color.home_top)
        swRefrsh.setOnRefreshListener {
            mPage = 1
            getExhibitList()
        }
        // Pull-to-refresh works only while the app bar is fully expanded (offset 0); any collapse,
        // such as offset -40, disables it.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                swRefrsh.isEnabled = true
            } else {
                swRefrsh.isEnabled = false
            }
        })
        // The first list request goes out with mCateId 0 and mSonCateId 0, before any tab has been
        // chosen.
        requestData()
    }


    private fun requestData() {
        getADsLot()
        getExhibitListType()
        getExhibitList()
    }

    //根据名称选中一级菜单并刷新列表
    internal fun getDataBySel(selMenu: String) {
        // If no top tab has this name, index is -1 and the list is not reloaded. Otherwise selecting
        // the tab reloads it through the tab's listener (once; a tab already selected keeps its list).
        val mTab = topTabs.find { it.cate_name == selMenu }
        val index = topTabs.indexOf(mTab)
        sl_tabs.selectTab(sl_tabs.getTabAt(index))
        sl_tabs.setScrollPosition(index, 0f, true)
    }

    private fun getExhibitListType() {
        HttpManager.getExhibitListType(HttpSubsciber(object : HttpCallback<List<ExhibitListType>>() {
            override fun onSuccess(t: List<ExhibitListType>) {
                super.onSuccess(t)
                initListType(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle))
    }

    private fun getExhibitListTypeSecond(parentId: Int) {
        HttpManager.getExhibitListTypeSecond(HttpSubsciber(object : HttpCallback<List<ExhibitListTypeSecond>>() {
            override fun onSuccess(t: List<ExhibitListTypeSecond>) {
                super.onSuccess(t)
                initListTypeSecond(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle), parentId)
    }

    private fun initListType(t: List<ExhibitListType>) {
        tabs.clear()
        sl_tabs.removeAllTabs()
        tabs.addAll(t)
        tabs.forEach {
            // Children (parent_id other than 0) get no tab here; they are reached through
            // getExhibitListTypeSecond.
            if (it.parent_id == 0) {
                topTabs.add(it)
                sl_tabs.addTab(sl_tabs.newTab().apply { text = it.cate_name })
            }
        }
        if (topTabs.isNotEmpty()) {
            selTab = topTabs[0].cate_name
        }
        // Sets the number of tabs shown at once to the number of top categories.
        sl_tabs.setxTabDisplayNum(topTabs.size)
        // The listener is attached only after all tabs are added, so tab creation triggers no list
        // request; the first list comes from requestData.
        sl_tabs.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
                // Reselecting a tab only records its name and does not reload.
                selTab = tab?.text.toString()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                selTab = tab?.text.toString()
                val mTab = topTabs.find { it.cate_name == selTab }
                mTab?.let {
                    this@ExhibitFragment.mCateId = it.cate_id
                    this@ExhibitFragment.mSonCateId = 0 //点击一级菜单时,重置二级菜单
                    this@ExhibitFragment.mPage = 1
                    // A category with id 0 has no second level, so the second row is hidden and
                    // mSonCateId stays 0.
                    if (it.cate_id != 0) {
                        getExhibitListTypeSecond(it.cate_id) //获取二级菜单
                    } else {//为0时,没有二级菜单,改变样式
                        if (ll_second_sl.visibility == View.VISIBLE) {
                            ll_second_sl.visibility = View.GONE
                        }
                    }
                    // Runs alongside the second-level request, so this first page is always for
                    // the whole top category (mSonCateId 0).
                    getExhibitList()
                } ?: run {
                    // A tab whose text matches no top category falls back to category 0 with no
                    // subcategory.
                    this@ExhibitFragment.mCateId = 0
                    this@ExhibitFragment.mSonCateId = 0 //点击一级菜单时,重置二级菜单
                    this@ExhibitFragment.mPage = 1
                    getExhibitList()
                }
            }
        })
        iv_more.clickWithTrigger { showBottomDialog() }
    }

    /**
     * Bottom sheet listing top categories in three columns. Tapping an item only moves selTab and
     * its highlight; the button applies the choice through getDataBySel, which selects the
     * matching tab and so reloads.
     */
    private fun showBottomDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_menu_more)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val menuAdapter = MeunExhibitAdapter()
                    holder.getView<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
                    holder.getView<Button>(R.id.tv_button).setOnClickListener {
                        getDataBySel(selTab)
                        dialog.dismiss()
                    }
                    holder.getView<RecyclerView>(R.id.rv_menu).apply {
                        layoutManager = GridLayoutManager(this@ExhibitFragment.context, 3)
                        adapter = menuAdapter
                    }
                    val list = tabs.filter { it.parent_id == 0 }
                    // The grid is filled only when there are at least two top categories; with
                    // fewer it stays empty.
                    if (list.size >= 2) {
                        menuAdapter.setNewData(list.subList(0, list.size))
                        menuAdapter.setIsExhibit(true)
                        menuAdapter.setSelString(selTab)
                        menuAdapter.setOnItemClickListener { adapter, view, position ->
                            selTab = (menuAdapter.data[position] as ExhibitListType).cate_name
                            menuAdapter.setSelString(selTab)
                            menuAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
            .setShowBottom(true)
            .setDimAmount(0.5f)
            .setOutCancel(true)
            .show(fragmentManager)
    }

    /**
     * Rebuilds the second tab row for the top category just chosen; it runs when
     * getExhibitListTypeSecond succeeds.
     */
    private fun initListTypeSecond(t: List<ExhibitListTypeSecond>) {
        tabsSecond.clear()
        sl_tabs_second.removeAllTabs()
        // The first new tab is selected as it is added: the last list's listener must not load again.
        sl_tabs_second.setOnTabSelectedListener(null)
        // A single "全部" entry counts as having no subcategories: the row is hidden, tabsSecond
        // stays empty and no listener is attached.
        if (t.size == 1 && t[0].cate_name == "全部") {
            ll_second_sl.visibility = View.GONE
            return
        }
        ll_second_sl.visibility = View.VISIBLE
        tabsSecond.addAll(t)
        tabsSecond.forEach {
            sl_tabs_second.addTab(sl_tabs_second.newTab().apply { text = it.cate_name })
        }
        if (tabsSecond.isNotEmpty()) {
            selTabSecond = tabsSecond[0].cate_name
        }
        // Scrolls the rebuilt row back to its start so a previous category's scroll offset does
        // not carry over.
        sl_tabs_second.scrollTo(0, 0)
        sl_tabs_second.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                selTabSecond = tab?.text.toString()
                val mTab = tabsSecond.find { it.cate_name == selTabSecond }
                mTab?.let {
                    // The list is requested only when the tab text matches a loaded subcategory.
                    mSonCateId = it.cate_id
                    mPage = 1
                    getExhibitList()
                }
            }
        })
    }


    /**
     * Reads the filter and page fields when it is called, so callers set mCateId, mSonCateId and
     * mPage first. Page 1 replaces the grid and later pages append, through showExhibitList.
     */
    private fun getExhibitList() {
        HttpManager.getExhibitList(HttpSubsciber(object : HttpCallback<ExhibitListPage>() {
            override fun onSuccess(t: ExhibitListPage) {
                super.onSuccess(t)
                swRefrsh.isRefreshing = false
                // Kept so load-more can compare the next page number against it.
                mTotalPage = t.page_count
                showExhibitList(t.list)
                mAdapter.loadMoreComplete()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                swRefrsh.isRefreshing = false
                // Steps back so the next load-more asks for the same page again. A failed page 1
                // stays at 1.
                if (mPage > 1) mPage--
                mAdapter.loadMoreFail()
            }
        }, lifecycle), mCateId, mSonCateId, mPage, mLimit)
    }

    private fun initRecycleView() {
        manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Items are not moved between columns to close gaps left by differing heights.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv_exhibit.layoutManager = manager
        rv_exhibit.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv_exhibit)
        mAdapter.setEmptyView(R.layout.layout_empty_exhibit)
        // If the first page does not fill the screen, load-more is turned off instead of firing at
        // once.
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val id = (mAdapter.data[position] as ExhibitList).exhibit_id
            context?.let { ExhibitDetailActivity.start(it, id, true) }
        }
        mAdapter.setOnLoadMoreListener({
            if (mAdapter.data.isEmpty()) return@setOnLoadMoreListener
            // Load-more proceeds only when the first item's cate_id equals mCateId or mCateId is
            // 0. For example, with mCateId 3 and a first item in category 5 nothing happens; with
            // mCateId 0 it always proceeds.
            if (mCateId != (mAdapter.data[0] as ExhibitList).cate_id && mCateId != 0) return@setOnLoadMoreListener
            // With mTotalPage 4 and mPage 4, mPage becomes 5, which is above 4, so loadMoreEnd is
            // called and no request is sent.
            mPage++
            if (mPage <= mTotalPage) {
                // The load-more state is completed when the requested page arrives.
                getExhibitList()
            } else {
                mAdapter.loadMoreEnd()
            }
        }, rv_exhibit)
    }


    /**
     * Called only from a successful list response, so mPage is the page that was just loaded.
     */
    private fun showExhibitList(exhibits: List<ExhibitList>) {
        // An empty later page changes nothing. An empty page 1 clears the list and shows the
        // empty view.
        if (exhibits.isEmpty() && mPage != 1) return
        if (mPage == 1) {
            if (::manager.isInitialized) {
                // Clears the staggered manager's remembered span assignments before page 1
                // replaces the data, so the new list is laid out from the first column again.
                manager.onDetachedFromWindow(rv_exhibit, null)
            }
            mAdapter.setNewData(exhibits)
        } else {
            mAdapter.addData(exhibits)
        }
    }

    private fun getADsLot() {
        // Asks for the ad at the "exhibit_top" position; on error the banner view is hidden.
        HttpManager.getADsLot(HttpSubsciber(object : HttpCallback<ADBean>() {
            override fun onSuccess(t: ADBean) {
                super.onSuccess(t)
                iv_exhibit.visibility = View.VISIBLE
                showAds(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                iv_exhibit.visibility = View.GONE
            }
        }, lifecycle), "exhibit_top")
    }

    private fun showAds(ad: ADBean) {
        // Only "image" resources are loaded; for any other type the banner stays visible with no
        // image loaded but still takes clicks.
        if ("image".equals(ad.resource_type)) {
            val mURL = "https://api.gallery.example/" + ad.resource_url
            context?.let { iv_exhibit.loadRoundCornerImage(it, mURL) }
        }
        // jump_type 1 opens an exhibition detail, 2 an exhibit detail, and 3 and 4 both open a web
        // page with jump_content as its URL and an empty title. Any other value does nothing.
        iv_exhibit.setOnClickListener {
            when (ad.jump_type) {
                1 -> {
                    // For types 1 and 2, jump_content must be an integer string; toInt throws on
                    // anything else.
                    val id = ad.jump_content.toInt()
                    context?.let { ExhibitionDetailActivity.start(it, id) }
                }
                2 -> {
                    val id = ad.jump_content.toInt()
                    context?.let { ExhibitDetailActivity.start(it, id) }
                }
                3 -> _mActivity.startActivity<WebActivity>("URL" to ad.jump_content, "TITLE" to "")

                4 -> _mActivity.startActivity<WebActivity>("URL" to ad.jump_content, "TITLE" to "")
            }
        }
    }
}
