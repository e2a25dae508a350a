/*
 * Shows the items from HttpManager.collectionList in one of three RecyclerViews, each with its own
 * adapter, footer and click handler that opens a detail screen. Selecting a tab sets
 * collectionType, switches va_rv to the matching list and requests that type, and pull-to-refresh
 * repeats the request for the current collectionType. Each response rewrites both tab counts,
 * gives the returned list to the adapter of the requested type, and shows lybg when the list is
 * empty or the request fails. The adapters are wired to their views in initUIData before the first
 * load.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MyCollectionAdapter
import com.calvonex.smart.gjbwg.adapter.MyExhibitionAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Collection
import com.calvonex.smart.gjbwg.bean.CollectionList
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_collection.*

/**
 * 我的收藏
 */
class CollectionActivity : BaseActivity() {



    // Backs rv_list (va_rv child 1, type "2"); a click opens ExhibitDetailActivity.
    private val mListAdapter = MyCollectionAdapter()
    // Backs rv_coll (va_rv child 2, type "3"); a click opens ExhibitDetailActivity.
    private val mCollectionAdapter = MyExhibitionAdapter()
    // Backs the two-column grid rv_card (va_rv child 0, type "1"); a click opens
    // ExhibitionDetailActivity with the item's content_url.
    private val mCardAdapter = MyCollectionAdapter(R.layout.item_mycollection, false)
    // Replaced on each successful load. Click handlers read the data of the adapter that was
    // clicked, so an index always refers to the list that adapter shows.
    private var mList: MutableList<Collection> = mutableListOf()
    // Type code of the list on screen, one of "1", "2" or "3". It starts at "1" to match the first
    // load at the end of initUIData.
    private var collectionType = "1"



    override fun getLayoutId(): Int {
        return R.layout.activity_collection
    }

    override fun initUIData() {

        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "我的收藏"
        //设置沉浸
        StatusBarUtil.setTransparent(this)   // 透明状态栏
        StatusBarUtil.setLightMode(this)

        tabCollection.setxTabDisplayNum(2)
        tabCollection.addTab(tabCollection.newTab().setText("展览(0)"))
        tabCollection.addTab(tabCollection.newTab().setText("藏品(0)"))

        tabCollection.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Labels are matched by substring, so a match still works after the counts are
                // rewritten: "展览（3）" still contains 展览. The !! throws if the tab or its text is
                // null.
                if (tab?.text?.contains("展览")!!) {
                    va_rv.displayedChild = 0
                    collectionType = "1"
                    collectionlist("1")
                } else if (tab?.text?.contains("展品")!!) {
                    va_rv.displayedChild = 1
                    collectionType = "2"
                    collectionlist("2")

                } else {
                    va_rv.displayedChild = 2
                    collectionType = "3"
                    collectionlist("3")
                }

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

        })

        //1.统一卡片列表
        val manager = GridLayoutManager(this, 2)
        rv_card.setHasFixedSize(true)
        rv_card.layoutManager = manager
        // With attachToRoot false, the parent only supplies layout params, and the adapter adds
        // the footer itself.
        val footerView = layoutInflater.inflate(R.layout.layout_footer, rv_card, false)
        rv_card.adapter = mCardAdapter
        mCardAdapter.addFooterView(footerView)
        // All three adapters start on the same empty mList. After a load, only the adapter of the
        // requested type gets the new list.
        mCardAdapter.setNewData(mList)
        mCardAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val item = adapter.data[i] as Collection
                ExhibitionDetailActivity.start(this@CollectionActivity, item.item_id.toInt(),item.content_url)

            }
        })

        //2.统一的展品列表
        rv_list.setHasFixedSize(true)
        val layoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE leaves staggered items where they were laid out rather than moving
        // them between spans to close gaps. rv_coll keeps the default strategy.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv_list.layoutManager = layoutManager

        val footer1View = layoutInflater.inflate(R.layout.layout_footer, rv_list, false)
        rv_list.adapter = mListAdapter
        mListAdapter.addFooterView(footer1View)
        mListAdapter.setNewData(mList)
        mListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                ExhibitDetailActivity.start(this@CollectionActivity, (adapter.data[i] as Collection).item_id.toInt())
            }
        })

        //3.统一的藏品列表
        rv_list.setHasFixedSize(true)
        val layoutManager2 = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        rv_coll.layoutManager = layoutManager2

        val footer2View = layoutInflater.inflate(R.layout.layout_footer, rv_list, false)
        rv_coll.adapter = mCollectionAdapter
        mCollectionAdapter.addFooterView(footer2View)
        mCollectionAdapter.setNewData(mList)
        mCollectionAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                ExhibitDetailActivity.start(this@CollectionActivity, (adapter.data[i] as Collection).item_id.toInt())
            }
        })


        // The first load matches collectionType's start value "1", which is the card grid.
        collectionlist("1")
        swipeExhibit.setOnRefreshListener {
            // Reloads whichever type the most recently selected tab set.
            collectionlist(collectionType)
        }
        swipeExhibit.setColorSchemeResources(R.color.home_top, R.color.home_top, R.color.home_top, R.color.home_top)
    }
    private fun collectionlist(itemType: String){
        HttpManager.collectionList(HttpSubscriber(object : OnResultCallBack<CollectionList> {
            override fun onSuccess(t: CollectionList) {
                swipeExhibit.isRefreshing = false
                // Branches on the itemType captured when the request was made, not on
                // collectionType. A response that arrives after a tab switch still fills the list
                // it was requested for. Any other code updates no adapter but still sets lybg.
                when (itemType) {
                    "1" -> {
                        // Both counts are rewritten in every branch. The full-width parentheses
                        // replace the ASCII ones the tabs were created with.
                        tabCollection.getTabAt(0)?.text =
                                "展览（${t.f_exhibition_count}）"
                        tabCollection.getTabAt(1)?.text =
                                "藏品（${t.f_exhibit_c_count}）"
                        // mList now points to the new list. The other two adapters keep whatever
                        // list they were last given.
                        mList = t.list.toMutableList()
                        mCardAdapter.setNewData(mList)
                    }
                    "2" -> {
                        tabCollection.getTabAt(0)?.text =
                                "展览（${t.f_exhibition_count}）"
                        tabCollection.getTabAt(1)?.text =
                                "藏品（${t.f_exhibit_c_count}）"
                        mList = t.list.toMutableList()
                        mListAdapter.setNewData(mList)

                    }
                    "3" -> {
                        tabCollection.getTabAt(0)?.text =
                                "展览（${t.f_exhibition_count}）"
                        tabCollection.getTabAt(1)?.text =
                                "藏品（${t.f_exhibit_c_count}）"
                        mList = t.list.toMutableList()
                        mCollectionAdapter.setNewData(mList)

                    }

                }

                // lybg is shown only when the response holds zero items.
                if(t.list.isEmpty()){
                    lybg.visibility = View.VISIBLE
                }else{
                    lybg.visibility = View.GONE
                }
            }

            override fun onError(code: Int, errorMsg: String) {

                // The refresh spinner stops on both the success path and the error path.
                swipeExhibit.isRefreshing = false
                // On failure, the adapters keep their earlier data and lybg is made visible.
                lybg.visibility = View.VISIBLE
            }
        }, lifecycle),itemType)
    }

}
