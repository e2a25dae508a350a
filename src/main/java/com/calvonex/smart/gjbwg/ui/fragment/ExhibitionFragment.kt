/*
 * Drives the exhibition listing screen: it loads the exhibition categories into tabs, a paged list
 * of exhibitions and a top banner ad. The filter fields (category id, theme id, sort, show state,
 * page) are changed by the tabs, the theme popup, the show-time radio group and the sort toggle,
 * and each change ends in getExhibitionList, which reads them all as request parameters. Results
 * feed both a two-column card grid and a linear list, and va_rv only picks which one is visible.
 * initView and pull-to-refresh both go through requestData, which starts the three requests at
 * once with no ordering between them. Load-more raises mPage first and lowers it again if the
 * request fails.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ADBean
import com.calvonex.smart.gjbwg.bean.ExhibitionListBean
import com.calvonex.smart.gjbwg.bean.ExhibitionListDetailBean
import com.calvonex.smart.gjbwg.bean.ExhibitionTypeBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ExhibitionCardAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionListAdapter
import com.calvonex.smart.gjbwg.ui.ThemePopMenu
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.VirtualExhibitionActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.SearchActivity
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_exhibition.*

import org.jetbrains.anko.startActivity

class ExhibitionFragment : BaseFragment() {

    /**
     * Sent as the category filter of every list request; set to the first fetched type's id, then
     * to the selected tab's type.
     */
    private var mEgt_id = 0 // 展览类别id
    /**
     * Stays 0 when the selected tab has no themes; otherwise holds the first theme's id or the one
     * picked in the popup.
     */
    private var mEgth_id = 0 // 展览主题id
    /**
     * Holds the direction the next sort change will apply: showSortView reads it, and its callers
     * then invert it.
     */
    private var mIsOrderDown = false//方位是否由上到下
    private var mSelTotal: Int = 0
    /**
     * Copied from page_count of the last list response; both load-more listeners compare mPage
     * against it.
     */
    private var mTotalPage: Int = 0

    /**
     * Assigned only when a tab with if_theme == 1 is selected, so the tv_theme click checks
     * isInitialized first.
     */
    private lateinit var popMenuWindow: ThemePopMenu

    /**
     * Arrow icons for tv_theme: up while the theme popup is open, down after it is dismissed.
     */
    private var themeUp: Drawable? = null
    private var themeDown: Drawable? = null

    companion object {
        fun newInstance(): ExhibitionFragment {
            return ExhibitionFragment()
        }
    }

    /**
     * Cleared and refilled from each category response, in the same order as the tabs in sl_tabs.
     */
    private val tabs = mutableListOf<ExhibitionTypeBean>()
    private var selTab = "全部展览"
    private var mSelTopic = "全部展览"
    private var mSelDate = "正在展览"
    private val TYPE_CARD = "卡片"
    private val TYPE_LIST = "列表"
    private var mShowType = TYPE_CARD
    private var mIsCardType = true
    private val SORT_UP = "asc"
    private val SORT_DOWN = "desc"
    /**
     * Sent as the sort parameter; starts descending until a tab selection or the sort toggle
     * changes it.
     */
    private var mSort = SORT_DOWN
    private val mlimit = 10
    /**
     * 1-based page; a response for page 1 replaces the adapters' data, while any later page is
     * appended.
     */
    private var mPage = 1
    /**
     * 2 while rb_now is checked and 3 while rb_back is checked; tab selection resets it to 2.
     */
    private var mShowState = 2
    private val mListAdapter: ExhibitionListAdapter = ExhibitionListAdapter()
    private val mCardAdapter: ExhibitionCardAdapter = ExhibitionCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Sets the host activity's status bar to transparent with light mode before the layout is
        // inflated.
        StatusBarUtil.setTransparent(_mActivity)
        StatusBarUtil.setLightMode(_mActivity)
        return inflater.inflate(R.layout.fragment_exhibition, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }


    private fun initView() {
        cm_tv_title.setText("展览")
        cm_ic_search.setOnClickListener {
            context?.startActivity<SearchActivity>()
        }

        // Also fires when tab selection calls rg_showTime.check, so that path fetches here instead
        // of fetching twice.
        rg_showTime.setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                R.id.rb_now -> {
                    mShowState = 2//正在展览
                    mPage = 1
                    getExhibitionList()
                }
                R.id.rb_back -> {
                    mShowState = 3
                    mPage = 1
                    getExhibitionList()
                }
            }
        }

        //卡片 列表 切换
        iv_type.setOnClickListener {
            // Child 0 of va_rv is the card grid and child 1 is the list; no request is needed
            // because both adapters were filled with the same data.
            mIsCardType = !mIsCardType
            if (mIsCardType) {
                iv_type.setImageResource(R.mipmap.ic_card)
                va_rv.displayedChild = 0
            } else {
                iv_type.setImageResource(R.mipmap.iv_list)
                va_rv.displayedChild = 1
            }
        }

        //时间升降序
        ll_time.setOnClickListener {
           // showSortView uses the flag before it flips: from the start, false gives "asc" with
           // "闭幕", then true makes the next click give "desc" with "开幕".
           showSortView()
            mIsOrderDown = !mIsOrderDown
            mPage = 1
            getExhibitionList()
        }

        //卡片
        rv_card.layoutManager = GridLayoutManager(context!!, 2)
        rv_card.adapter = mCardAdapter
        iv_type.setImageResource(R.mipmap.ic_card)
        mCardAdapter.bindToRecyclerView(rv_card)
        mCardAdapter.disableLoadMoreIfNotFullPage()
        mCardAdapter.setEmptyView(R.layout.layout_empty_exhibition)
        mCardAdapter.onItemClickListener =object: BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {

                // The clicked position indexes the adapter's data; the exhibition's eg_id and
                // content_url are passed on to the detail screen.
                val bean = mCardAdapter.data[i] as ExhibitionListDetailBean
                val eg_id = bean.eg_id
                val content_url = bean.content_url
                context?.let { ExhibitionDetailActivity.start(it,eg_id,content_url) }
            }
        }
        // mPage is raised before the check: with page_count 3 and mPage 3, it becomes 4, which is
        // more than 3, so loadMoreEnd stops further paging.
        mCardAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage += 1
            if(mPage <=mTotalPage){
                getExhibitionList()
            }else{
                mCardAdapter.loadMoreEnd()
            }
            rv_card.postDelayed({
            }, 1500)
        }, rv_card)

        //列表
        rv_list.layoutManager = LinearLayoutManager(context!!)
        rv_list.adapter = mListAdapter
        mListAdapter.bindToRecyclerView(rv_list)
        mListAdapter.disableLoadMoreIfNotFullPage()
        mListAdapter.setEmptyView(R.layout.layout_empty_exhibition)
        mListAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                val bean = mListAdapter.data[i] as ExhibitionListDetailBean
                val eg_id = bean.eg_id
                val content_url = bean.content_url
                context?.let { ExhibitionDetailActivity.start(it,eg_id,content_url) }
            }
        })
        mListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Waits 1500 ms, then applies the same page check as the card grid before
                // requesting or ending load-more.
                rv_list.postDelayed(object : Runnable {
                    override fun run() {
                        mPage += 1
                        if(mPage<=mTotalPage){
                            getExhibitionList()
                        }else{
                            mListAdapter.loadMoreEnd()
                        }
                    }

                }, 1500)
            }
        }, rv_list)

        swRefrsh.setColorSchemeResources(R.color.home_top, R.color.home_top, R.color.home_top, R.color.home_top)
        // Resets to page 1 and reloads categories, list and ad; the category reload rebuilds the
        // tabs and sets mEgt_id back to the first type.
        swRefrsh.setOnRefreshListener {
            mPage = 1
            requestData()
        }
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // The offset is 0 only when the app bar is fully expanded; any collapse gives a
            // non-zero offset and turns pull-to-refresh off until it expands again.
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                if (i == 0)
                    swRefrsh.isEnabled = true
                else
                    swRefrsh.isEnabled = false
            }
        })

        // Only used inside the theme popup callbacks, which can run only after the categories
        // arrive.
        themeUp = resources.getDrawable(R.mipmap.ic_top)
        themeDown = resources.getDrawable(R.mipmap.ic_down_white)

        requestData()
    }

     /**
      * Sets mSort, the label and the arrow from mIsOrderDown but does not change the flag itself;
      * callers invert it afterwards.
      */
     private fun showSortView() {
        if (mIsOrderDown) {
            mSort = SORT_DOWN
            // Bounds are set from the drawable's minimum size because setCompoundDrawables, unlike
            // the intrinsic-bounds variant, draws nothing without bounds.
            var sortDown = context?.resources?.getDrawable(R.mipmap.ic_et_down)
            sortDown?.setBounds(0, 0, sortDown.minimumWidth, sortDown.minimumHeight)
            ll_time.setText("开幕")
            ll_time.setCompoundDrawables(null, null, sortDown, null)
        } else {
            mSort = SORT_UP
            var sortDown = context?.resources?.getDrawable(R.mipmap.ic_et_up)
            sortDown?.setBounds(0, 0, sortDown.minimumWidth, sortDown.minimumHeight)
            ll_time.setText("闭幕")
            ll_time.setCompoundDrawables(null, null, sortDown, null)
        }
    }

    /**
     * The three requests run side by side, so this first list request uses whatever mEgt_id
     * already held (0 on the first load), not the first category.
     */
    private fun requestData() {
        getExhibitionListType()
        getExhibitionList()
        getADsLot()
    }

    private fun getExhibitionListType() {
        HttpManager.getExhibitionListType(HttpSubsciber(object : HttpCallback<List<ExhibitionTypeBean>>() {
            override fun onSuccess(t: List<ExhibitionTypeBean>) {
                super.onSuccess(t)
                initTypesView(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)


            }
        }, getLifecycle()))
    }

    private fun initTypesView(t: List<ExhibitionTypeBean>) {

        // Tabs and the mirror list are cleared together so repeated responses, such as after a
        // refresh, do not duplicate tabs.
        tabs.clear()

        sl_tabs.removeAllTabs()
        tabs.addAll(t)

        for (tab in tabs) {
            val newTab: XTabLayout.Tab = sl_tabs.newTab()
            newTab.setText(tab.type_name)
            sl_tabs.addTab(newTab)
        }
        // On an empty response mEgt_id keeps its previous value.
        if (!t.isEmpty()) {
            mEgt_id = t[0].egt_id
        }

        // The listener is replaced on each rebuild and captures this response's list t for the
        // lookup below.
        sl_tabs.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: XTabLayout.Tab?) {
                selTab = p0?.text.toString()

                //展示选中的，并获取展览列表
                val selType = t?.find {
                    it.type_name.equals(selTab)
                }
                mEgth_id = 0   //重置主题id
                mPage = 1
                // Example: for any tab other than "基本陈列" the flag is true, so showSortView picks
                // "desc" and the flip leaves false for the next click.
                mIsOrderDown = !"基本陈列".equals(selType?.type_name)

                showSortView()
                mIsOrderDown = !mIsOrderDown

                mEgt_id = selType!!.egt_id
                mShowState = 2

                //获取排序
                if ("基本陈列".equals(selType.type_name)) {
                    mSort = SORT_UP
                    ll_second_menu.visibility = View.GONE
                } else {
                    ll_second_menu.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the sort control's space, so the row layout
                    // does not shift between tabs.
                    if (selType.is_sel_sort == 0) {
                        ll_time.visibility = View.INVISIBLE
                        tv_line.visibility = View.INVISIBLE
                    } else {
                        ll_time.visibility = View.VISIBLE
                        tv_line.visibility = View.VISIBLE
                    }
                    if (selType.is_sel == 0) {
                        rg_showTime.visibility = View.INVISIBLE
                    } else {
                        rg_showTime.visibility = View.VISIBLE
                    }
                }

                //是否有主题，设置主题下拉
                if (selType.if_theme == 1) {
                    // if_theme == 1 implies at least one theme; the first one becomes the default
                    // filter and the popup's initial choice.
                    val theme = selType.theme[0]
                    context?.let {
                        popMenuWindow = ThemePopMenu(it, theme, selType.theme)
                        if (this@ExhibitionFragment::popMenuWindow.isInitialized) {
                            popMenuWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                                override fun onDismiss() {
                                    // Restores the down arrow each time the popup closes, whatever
                                    // choice was made.
                                    themeDown?.setBounds(0, 0, themeDown!!.minimumWidth, themeDown!!.minimumHeight)
                                    tv_theme.setCompoundDrawables(null, null, themeDown, null)
                                }
                            })
                        }
                    }
                    mEgth_id = theme.egth_id
                    tv_theme.setText("展览类别")
                    tv_theme.visibility = View.VISIBLE
                } else {
                    tv_theme.visibility = View.GONE
                }

                // If rb_now is already checked, check() would not fire the listener, so the list
                // is fetched here directly.
                if (rg_showTime.checkedRadioButtonId == R.id.rb_now) {
                    getExhibitionList()
                } else {
                    rg_showTime.check(R.id.rb_now)
                }

            }

            override fun onTabReselected(p0: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {
            }
        })

        tv_theme.setOnClickListener {
            if (this::popMenuWindow.isInitialized) {
                popMenuWindow.showPopWindow({
                    // "全部临展" is shown with the "展览类别" label, while its egth_id is still used as
                    // the filter.
                    var text = if ("全部临展".equals(it.theme_name)) {
                        "展览类别"
                    } else {
                        it.theme_name
                    }
                    tv_theme.setText(text)
                    mEgth_id = it.egth_id
                    mPage = 1
                    getExhibitionList()
                }, tv_theme, tv_theme.text.toString())

                // Shows the up arrow while the popup is open; the dismiss listener swaps it back.
                themeUp?.setBounds(0, 0, themeUp!!.minimumWidth, themeUp!!.minimumHeight)
                tv_theme.setCompoundDrawables(null, null, themeUp, null)
            }

        }

    }


    /**
     * Every filter field is read when the request is built, so callers must set them before
     * calling.
     */
    private fun getExhibitionList() {
        HttpManager.getExhibitionList(HttpSubsciber(object : HttpCallback<ExhibitionListBean>() {
            override fun onSuccess(t: ExhibitionListBean) {
                super.onSuccess(t)
                // Both adapters finish their load-more state, since the response may come from
                // either one's listener or from a filter change.
                swRefrsh.isRefreshing = false
                mSelTotal = t.count
                mTotalPage = t.page_count
                initListView(t)
                mCardAdapter.loadMoreComplete()
                mListAdapter.loadMoreComplete()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                swRefrsh.isRefreshing = false
                // Rolls the page back so a retry asks for the same page: a failure on page 2 sets
                // mPage to 1, and the next load-more asks for 2 again.
                if (mPage > 1) {
                    mPage--
                    mCardAdapter.loadMoreFail()
                    mListAdapter.loadMoreFail()
                }
            }
        }, lifecycle), mEgt_id, mEgth_id, mSort, mlimit, mPage, mShowState)

    }

    /**
     * Page 1 replaces the data in both adapters, so switching between card and list shows the same
     * first page. Later pages are added through the adapter on screen; both adapters hold that one
     * list, so the hidden one has them too.
     */
    private fun initListView(t: ExhibitionListBean) {
        val list = t.list
        if (mPage == 1) {
            mCardAdapter.setNewData(list)
            mListAdapter.setNewData(list)
        } else {
            // Only the adapter on screen at response time appends; per the note above, the hidden
            // one still sees the added items.
            if (mIsCardType)
                mCardAdapter.addData(list)
            else
                mListAdapter.addData(list)
        }
    }

    private fun getADsLot() {
        // Requests the "exhibition_top" slot; the banner is shown on success and hidden on error.
        HttpManager.getADsLot(HttpSubsciber(object : HttpCallback<ADBean>() {
            override fun onSuccess(t: ADBean) {
                super.onSuccess(t)
                iv_ar.visibility = View.VISIBLE
                showAds(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                iv_ar.visibility = View.GONE
            }

        }, lifecycle), "exhibition_top")
    }

    private fun showAds(ad: ADBean) {
        // Only "image" resources load a picture; other types leave iv_ar visible with its click
        // handler set.
        if ("image".equals(ad.resource_type)) {
            val imageUrl = "https://media.exhibits.example/" + ad.resource_url
            context?.let { iv_ar.loadRoundCornerImage(it, imageUrl) }
        }
        iv_ar.setOnClickListener {
            // 1 opens an exhibition, 2 an exhibit, 3 the virtual exhibition and 4 a web page; any
            // other jump_type does nothing.
            when (ad.jump_type) {
                1 -> {
                    // jump_content must hold a decimal integer, or parseInt throws
                    // NumberFormatException when the banner is clicked.
                    val id = Integer.parseInt(ad.jump_content)
                    context?.let { ExhibitionDetailActivity.start(it, id) }
                }
                2 -> {
                    val exhibitId = Integer.parseInt(ad.jump_content)
                    context?.let { ExhibitDetailActivity.start(it, exhibitId) }
                }
                4 -> {
                    val jumpUrl = ad.jump_content
                    // Opens jump_content as the page address with an empty title.
                    context?.let { HomeWebActivity.open(it, "", jumpUrl) }
                }
                3 -> {
                    context?.let { it.startActivity<VirtualExhibitionActivity>() }
                }
            }

        }
    }


}
