/*
 * Runs a search screen for exhibitions, collections and exhibits. Before any search it shows a
 * header of hot keywords and locally stored history above a three-column grid of recommended
 * exhibits. initUIData wires the views, rebuilds history from LitePal, requests hot keywords and
 * requests page 1 of recommendations. A search starts from the keyboard search action or a hot tag
 * through doSearch, which stores the keyword and calls toSearch. A history tag calls toSearch
 * directly. toSearch swaps the grid for up to three result sections, each drawn by
 * showResultEXtion, and the isCollect field passes a flag from toSearch into those sections' click
 * handlers.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.calvonex.basic.base.SearchConfig
import com.calvonex.basic.bean.SearchRecordB
import com.calvonex.basic.tool.KTextWatcher
import com.calvonex.basic.tool.Utils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.SearchRecommendAdapter
import com.calvonex.smart.gjbwg.adapter.SearchRecommendAdapter2
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.HomeExhibitListBean
import com.calvonex.smart.gjbwg.bean.SearchALL
import com.calvonex.smart.gjbwg.bean.SearchHomeExhibitListBean
import com.calvonex.smart.gjbwg.bean.SearchHot
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.loadRoundImage
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.jaeger.library.StatusBarUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class SearchActivity : BaseActivity(){
    /**
     * Views from the inflated header are assigned in initUIData before showSearchRecord first
     * runs, because showSearchRecord reads rlSearchHistory, llHistory and tflSearchRecord.
     */
    lateinit var tflHotSearchRecord :TagFlowLayout
    lateinit var searchRecommendAdapter : SearchRecommendAdapter
    lateinit var searchRecommendAdapter2 : SearchRecommendAdapter2

    lateinit var headerView  : View
    lateinit var tflSearchRecord:TagFlowLayout
    lateinit var rlSearchHistory: RelativeLayout
    lateinit var llHistory: LinearLayout
    var historyList = mutableListOf<String>()
    /**
     * getExhibit appends each fetched page to this list and hands it to searchRecommendAdapter2
     * again, so the grid shows everything fetched so far.
     */
    var recommendList = mutableListOf<HomeExhibitListBean>()

    /**
     * page and limit are passed unchanged to exhibitSearchList, so with these values the request
     * asks for page 1 with 20 items.
     */
    var page = 1
    var limit = 20
    var total = 0
    override fun getLayoutId()= R.layout.activity_search

    /**
     * The header must be inflated and its views looked up before showSearchRecord runs at the end,
     * and the adapter must be bound to rlv before data is set.
     */
    override fun initUIData() {
        tvBack.setOnClickListener{finish()}

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        val watcher = KTextWatcher()
        // Clearing the field swaps the result and empty-result panels back for the recommendation list.
        watcher.afterTextChanged { editable ->
            if (editable.isNullOrBlank()){
                ivClear.visibility = View.GONE
                llSearchResult.visibility = View.GONE
                rlSearchEmpty.visibility = View.GONE
                rlv.visibility = View.VISIBLE
            }else{
                ivClear.visibility = View.VISIBLE
            }
        }
        etSearch.addTextChangedListener(watcher)
        // The header is inflated without a parent and added to the adapter, so it scrolls with the
        // recommendation grid instead of sitting above it.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_search_recommend,null)
        tflHotSearchRecord = headerView.findViewById(R.id.tflHotSearchRecord) as TagFlowLayout
        llHistory = headerView.findViewById(R.id.llHistory) as LinearLayout
        tflSearchRecord = headerView.findViewById(R.id.tflSearchRecord) as TagFlowLayout
        rlSearchHistory = headerView.findViewById(R.id.rlSearchHistory) as RelativeLayout

        searchRecommendAdapter2 = SearchRecommendAdapter2()
        searchRecommendAdapter2.addHeaderView(headerView)

        // Setting empty text fires the watcher above, which also hides the result and empty
        // panels.
        ivClear.setOnClickListener {
            etSearch.setText("")
            rlv.visibility = View.VISIBLE
        }
        // Only the IME search action is consumed by returning true. Any other action returns false
        // so the default handling still runs.
        etSearch.setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //调用搜索方法
                    doSearch(etSearch.text.toString())
                    return true
                }
                return false
            }
        })

        // Clearing history empties both the in-memory SearchConfig list and the LitePal table.
        // showSearchRecord then finds no records and keeps the history block hidden.
        val ivDelete = headerView.findViewById(R.id.ivDelete) as ImageView
        ivDelete.setOnClickListener {
            SearchConfig.searchRecord.list.clear()
            LitePal.deleteAll(SearchRecordB::class.java)
            rlSearchHistory.visibility = View.GONE
            llHistory.visibility = View.GONE
            showSearchRecord()
        }
        // GAP_HANDLING_NONE stops the three-column staggered layout from moving items between
        // columns to close gaps.
        val slm = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        slm.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rlv.layoutManager = slm
        searchRecommendAdapter2.bindToRecyclerView(rlv)
        searchRecommendAdapter2.setNewData(recommendList)
        showSearchRecord()
        loadSearchHot()
        getExhibit()
    }

    /**
     * Builds one tag per hot keyword. A tap fills the field and goes through doSearch, so the hot
     * keyword is also saved to history.
     */
    private fun showHotRecord(hotList: MutableList<SearchHot>) {
        tflHotSearchRecord.adapter = object : TagAdapter<SearchHot>(hotList) {
            override fun getView(parent: FlowLayout, position: Int, keyword: SearchHot): View {
                // tflSearchRecord is passed only so the inflated tag gets layout params.
                // attachToRoot is false, so the TagAdapter places the view.
                val view = LayoutInflater.from(this@SearchActivity)
                        .inflate(R.layout.item_search_record, tflSearchRecord, false)
                val tvKeyword = view.findViewById(R.id.tvKeyword) as TextView
                tvKeyword.text = keyword.sname
                tvKeyword.setOnClickListener {
                    etSearch.setText(keyword.sname)
                    doSearch(keyword.sname)
                }
                return view
            }
        }
    }
    /**
     * Lays history tags into horizontal rows by hand. One empty row is created per record, because
     * each record can open at most one new row. Row k gets tags while the remaining width i
     * allows, and later rows are left empty.
     */
    private fun showSearchRecord() {
        var w  = Utils.getScreenWidth(this)
        var i = w -  Utils.dip2px(this,22f)
        var k = 0
        val records = mutableListOf<String>()
        // Reversing the order LitePal returns puts the last stored row first. doSearch re-saves a
        // repeated keyword, so that keyword moves to the front.
        LitePal.findAll(SearchRecordB::class.java).reversed().forEach {
            records.add(it.str)
        }
        if (records.isEmpty()){
            rlSearchHistory.visibility = View.GONE
        }else{
            rlSearchHistory.visibility = View.VISIBLE
        }
        llHistory.removeAllViews()
        for (bean in records) {
            val linear =  LinearLayout(this)
            linear.orientation = LinearLayout.HORIZONTAL
            llHistory.addView(linear)
        }

        for (str in 0 until records.size) {
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.item_search_record_top, tflSearchRecord, false)
            val tvKeyword = view.findViewById(R.id.tvKeyword) as TextView
            tvKeyword.setOnClickListener {
                etSearch.setText(tvKeyword.text.toString())
                toSearch(tvKeyword.text.toString())
            }
            tvKeyword.text = records[str]
            // A tag fits if its text width plus 30dp of padding is below the remaining width. The
            // first tag is always placed on row 0. For example, on a 1080px screen at 3px per dp,
            // i starts at 1014. A 200px word needs 290 and leaves 724. A 300px word needs 390 and
            // leaves 334. The next 300px word does not fit, so it starts row 1 with i = 1080 - 96
            // - 300 - 90 = 594.
            if (tvKeyword.paint.measureText(records[str]) + Utils.dip2px(this,20f) + Utils.dip2px(this,10f) < i || str == 0) {
                i -=(tvKeyword.paint.measureText(records[str]) + Utils.dip2px(this,30f)).toInt()
                (llHistory.getChildAt(k) as LinearLayout).addView(view)
            } else {
                k += 1
                i = w - Utils.dip2px(this,32f) - tvKeyword.paint.measureText(records[str]).toInt() -  Utils.dip2px(this,30f)
                (llHistory.getChildAt(k) as LinearLayout).addView(view)
            }
        }
        // k above 2 means more than three rows were used. The last tag of the third row is hidden
        // and replaced with a "more" icon, and llHistory is clamped to 144dp. Tapping the icon
        // removes it, restores the hidden tag and lets the block wrap its content.
        if (k > 2) {
            val vShow = ((llHistory.getChildAt(2) as LinearLayout)).getChildAt((llHistory.getChildAt(2) as LinearLayout).childCount-1)
            vShow.visibility= View.GONE
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.item_search_record, tflSearchRecord, false)
            val flitem = view.findViewById(R.id.ivMore) as ImageView
            val tvKeyword = view.findViewById(R.id.tvKeyword) as TextView
            tvKeyword.visibility = View.GONE
            flitem.visibility = View.VISIBLE
            val layout = llHistory.layoutParams
            layout.height = Utils.dip2px(this,144f)
            layout.width = LinearLayout.LayoutParams.MATCH_PARENT
            llHistory.layoutParams =layout
            flitem.setOnClickListener {
                view.visibility = View.GONE
                vShow.visibility= View.VISIBLE
                val layout = llHistory.layoutParams
                layout.height = LinearLayout.LayoutParams.WRAP_CONTENT
                layout.width = LinearLayout.LayoutParams.MATCH_PARENT
                llHistory.layoutParams =layout
            }
            ((llHistory.getChildAt(2) as LinearLayout)).addView(view)
        }
    }
    /**
     * The error callback is empty, so a failed request leaves the hot-keyword area without tags.
     */
    private fun loadSearchHot() {
        HttpManager.loadSearchHot(HttpSubscriber(object : OnResultCallBack<MutableList<SearchHot>> {
            override fun onSuccess(t: MutableList<SearchHot>) {
                showHotRecord(t)
            }

            override fun onError(code: Int, errorMsg: String) {
            }

        }, lifecycle))
    }

    /**
     * A blank keyword only shows the field's hint as a toast. Otherwise any stored row with the
     * same text is deleted before saving, so history never holds duplicates and the keyword
     * becomes the newest entry.
     */
    fun doSearch(str : String){
        if (str.isNullOrBlank()){
            Toast.makeText(this, etSearch.hint, Toast.LENGTH_SHORT).show()
        }else{
            LitePal.deleteAll(SearchRecordB::class.java,"str = ?",str)
            SearchRecordB(str).save()
            showSearchRecord()
            toSearch(str)
        }
    }

    /**
     * On success the recommendation grid is hidden. Each non-empty section clears its container,
     * previews at most two items and shows its "more" link only for three or more items. For
     * example, 2 exhibitions show both with no link, and 5 show two plus a link to
     * SearchMoreActivity with the full list. The empty callback leaves whatever panels were
     * visible before.
     */
    private fun toSearch(keyword : String) {
        rlSearchEmpty.visibility = View.GONE
        HttpManager?.loadSearchGetResult(HttpSubscriber(object : OnResultCallBack<SearchALL> {
            override fun onSuccess(t: SearchALL) {
                rlv.visibility = View.GONE
                if (t.exhibit.size > 0 || t.exhibition.size > 0 || t.collection.size > 0){
                    llSearchResult.visibility = View.VISIBLE
                    rlSearchEmpty.visibility = View.GONE
                    tflSearchResultEXtion.removeAllViews()
                    if (t.exhibition.isNotEmpty()){
                        if (t.exhibition.size < 3){
                            tvResult1.visibility = View.GONE
                        }else{
                            tvResult1.visibility = View.VISIBLE
                        }
                        tvSearchResultEXtion.visibility = View.VISIBLE
                        vResult1.visibility = View.VISIBLE
                        showResultEXtion(t.exhibition, tflSearchResultEXtion)
                        tvResult1.setOnClickListener {
                            startActivity<SearchMoreActivity>("LIST" to t.exhibition ,"TITLE" to "展览"  )
                        }
                    }else{
                        tflSearchResultEXtion.removeAllViews()
                        vResult1.visibility = View.GONE
                        tvSearchResultEXtion.visibility = View.GONE
                        vResult1.visibility = View.GONE
                    }
                    tflSearchResultEX.removeAllViews()
                    if (t.collection.isNotEmpty()){
                        if (t.collection.size < 3){
                            tvResult2.visibility = View.GONE
                        }else{
                            tvResult2.visibility = View.VISIBLE
                        }
                        // isCollect must be set before showResultEXtion runs, because that method
                        // copies the current value into the click handlers it builds.
                        isCollect = true
                        tvSearchResultEX.visibility = View.VISIBLE
                        vResult2.visibility = View.VISIBLE
                        showResultEXtion(t.collection, tflSearchResultEX)
                        tvResult2.setOnClickListener {
                            startActivity<SearchMoreActivity>("LIST" to t.collection ,"TITLE" to "藏品"  )
                        }
                    }else{
                        tvSearchResultEX.visibility = View.GONE
                        vResult2.visibility = View.GONE
                    }
                    tflSearchResultEX2.removeAllViews()
                    if (t.exhibit.isNotEmpty()){
                        if (t.exhibit.size < 3){
                            tvResult3.visibility = View.GONE
                        }else{
                            tvResult3.visibility = View.VISIBLE
                        }
                        // The exhibit section sets isCollect back to false. The collection items
                        // keep true only because showResultEXtion copied the value earlier.
                        isCollect = false
                        tvSearchResultEX2.visibility = View.VISIBLE
                        showResultEXtion(t.exhibit, tflSearchResultEX2)
                        tvResult3.setOnClickListener {
                            startActivity<SearchMoreActivity>("LIST" to t.exhibit ,"TITLE" to "展品"  )
                        }

                    }else{
                        tvSearchResultEX2.visibility = View.GONE
                    }

                }else{
                    llSearchResult.visibility = View.GONE
                    rlSearchEmpty.visibility = View.VISIBLE
                }
            }

            override fun onError(code: Int, errorMsg: String) {
            }
        }, lifecycle),keyword)
    }

    /**
     * Callers pass only non-empty lists. One item gives one row. Two or more give exactly two
     * rows, with the second row's vDi view hidden. A type of 1 opens ExhibitionDetailActivity with
     * content_url, and any other type opens ExhibitDetailActivity with the copied flag.
     */
    fun showResultEXtion( t: List<SearchHot>, llGroup: LinearLayout){
        // The local copy keeps each row's click tied to the isCollect value at build time.
        // toSearch changes the field again before the next section is built.
        val collect = isCollect
        if(t.size == 1){
            val manyView = LayoutInflater.from(this).inflate(R.layout.item_search_result_extion,null)
            val name = manyView.findViewById(R.id.tvName) as TextView
            val rlAll = manyView.findViewById(R.id.rlAll) as RelativeLayout
            val iv= manyView.findViewById(R.id.iv) as ImageView
            iv.loadRoundImage(this@SearchActivity, R.mipmap.ic_default_home_exhall, t[0].img_src!!,   138,   186)
            name.text= t[0].sname
            llGroup.addView(manyView)
            rlAll.setOnClickListener {
                if(t[0].type == 1){
                    ExhibitionDetailActivity.start(this,t[0].item_id,t[0].content_url)
                }else {
                    ExhibitDetailActivity.start(this,t[0].item_id,collect)
                }
            }
        }else{
            val View1 = LayoutInflater.from(this).inflate(R.layout.item_search_result_extion,null)
            val name1 = View1.findViewById(R.id.tvName) as TextView
            val rlAll1 = View1.findViewById(R.id.rlAll) as RelativeLayout
            val iv1= View1.findViewById(R.id.iv) as ImageView
            iv1.loadRoundImage(this@SearchActivity, R.mipmap.ic_default_home_exhall, t[0].img_src!!,   138,   186)
            name1.text= t[0].sname
            llGroup.addView(View1)
            rlAll1.setOnClickListener {
                if(t[0].type == 1){
                    ExhibitionDetailActivity.start(this,t[0].item_id,t[0].content_url)
                }else {
                    ExhibitDetailActivity.start(this,t[0].item_id,collect)
                }
            }
            val View2 = LayoutInflater.from(this).inflate(R.layout.item_search_result_extion,null)
            val name2 = View2.findViewById(R.id.tvName) as TextView
            val rlAll2 = View2.findViewById(R.id.rlAll) as RelativeLayout
            val vDi2 = View2.findViewById(R.id.vDi) as View
            val iv2 = View2.findViewById(R.id.iv) as ImageView
            iv2.loadRoundImage(this@SearchActivity, R.mipmap.ic_default_home_exhall, t[1].img_src!!,   138,   186)
            vDi2.visibility = View.GONE
            name2.text= t[1].sname
            llGroup.addView(View2)
            rlAll2.setOnClickListener {
                if(t[1].type == 1){
                    ExhibitionDetailActivity.start(this,t[1].item_id,t[1].content_url)
                }else {
                    ExhibitDetailActivity.start(this,t[1].item_id,collect)
                }
            }

        }
    }

    /**
     * Written by toSearch just before each result section is built, and read only by
     * showResultEXtion.
     */
    private var isCollect: Boolean = false

    /**
     * The loading indicator is dismissed on both success and error. On error, the server message
     * is shown as a toast and the list is left unchanged.
     */
    private fun getExhibit() {
        showLoading()
        HttpManager.exhibitSearchList(HttpSubscriber(object : OnResultCallBack<SearchHomeExhibitListBean> {
            override fun onSuccess(t: SearchHomeExhibitListBean) {
                dissmissLoading()
                recommendList.addAll(t.list)
                searchRecommendAdapter2.setNewData(recommendList)
            }

            override fun onError(code: Int, msg: String) {
                Toast.makeText(this@SearchActivity,msg, Toast.LENGTH_SHORT).show()
                dissmissLoading()
            }

        }, lifecycle),page , limit)
    }


}
