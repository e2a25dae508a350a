/*
 * Lets the user pick exhibition halls, grouped into tabs by exhibition type, and submits the
 * chosen set as a custom route. When a nonzero route id arrives in the intent, the existing
 * route's hall list is fetched first, then the type list, then the first page of halls, and the
 * halls already in the route are marked as selected. Without a route id it starts from the type
 * list. Each tab's halls load in pages into one shared list. The same create call is used for a
 * new or an existing route.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.calvonex.basic.base.isBack
import com.calvonex.basic.base.setBack
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.CustomDetailsAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CreateCusRoadBean
import com.calvonex.smart.gjbwg.bean.CusRoadDetailsBean
import com.calvonex.smart.gjbwg.bean.CusRoadListBean
import com.calvonex.smart.gjbwg.bean.EgList
import com.calvonex.smart.gjbwg.bean.ExhibitionTypeBean
import com.calvonex.smart.gjbwg.bean.RoadSuccess
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_create_custom_road.*

import org.jetbrains.anko.startActivity

/**
 * Depends on getData finishing before getExhibit runs, because getExhibit reads datas at
 * currentPosition to pick the type id.
 */
class CreateCustomActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_create_custom_road

    }

    /**
     * Exhibition types in server order, and the index source for currentPosition; filled once per
     * getData success.
     */
    var datas: MutableList<ExhibitionTypeBean> = mutableListOf()
    /**
     * Accumulates every loaded page for the current tab and is cleared only when a tab is
     * selected.
     */
    var exhibitBeans: MutableList<CusRoadListBean> = mutableListOf()


    var currentPosition = 0
    var roadId = 0
    var total = 0
    override fun onResume() {
        super.onResume()
        // A back flag set elsewhere closes this screen on return; onDestroy resets it.
        if (isBack()) {
            finish()
        }
    }

    override fun initUIData() {

        StatusBarUtil.setTransparent(this)
        //设置状态栏黑色字体
        StatusBarUtil.setLightMode(this)
        tvTitle.text = "自定义路线"
        // Zero means a new route, and any other value means the route is loaded for editing before
        // submit.
        roadId = intent.getIntExtra(RoadMapActivity.ROAD_ID, 0)
        rvRoad.setLayoutManager(LinearLayoutManager(this))
        adapter.bindToRecyclerView(rvRoad)
        adapter.setNewData(exhibitBeans)
        val view = layoutInflater.inflate(R.layout.item_none_road, null)
        view.findViewById<TextView>(R.id.textView10).text = "临时展览的自定义路线功能正在调试中，\n敬请期待"
        adapter.setEmptyView(view)
        adapter.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int {
                return R.layout.layout_loadmore
            }

            override fun getLoadEndViewId(): Int {
                return R.id.tv_tip
            }

            override fun getLoadFailViewId(): Int {
                return R.id.tv_error
            }

            override fun getLoadingViewId(): Int {
                return R.id.tv_loading
            }
        })
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Example with total 45 and limit 20: page 1 covers 20 and page 2 covers 40, so
                // both ask for more; at page 3, 60 is not below 45 and loading ends.
                if (total > page * limit) {
                    page++
                    getExhibit()
                } else {
                    adapter.loadMoreEnd()
                }
            }
        })
        rvRoad.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, et: MotionEvent): Boolean {
                val view = rv.findChildViewUnder(et.x, et.y)
                // let the touched item keep touches inside this region
                if (view != null && et.y > 150 && et.x < 800) {
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
                }
                // Returning false leaves the RecyclerView's own handling of the gesture in place.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

        })
        // Editing needs the route's existing halls in egBeans before the hall pages load, so
        // getRoads chains into getData.
        if (roadId != 0) {
            getRoads()
        } else {
            getData()
        }
        ivLeft.setOnClickListener { finish() }
        tvCreate.setOnClickListener {
            // Submit is blocked with a toast until at least one hall is selected.
            if (adapter.getSelects() == null || adapter.getSelects().isEmpty()) {
                Toast.makeText(this, "请选择展厅", Toast.LENGTH_SHORT).show()
            } else {
                HttpManager.createCusRoad(HttpSubsciber(object : HttpCallback<RoadSuccess>() {
                    override fun onSuccess(t: RoadSuccess) {
                        super.onSuccess(t)
                        // A new route opens its map using the id from the server; an edited route
                        // only closes this screen.
                        if (roadId == 0) {
                            RoadMapActivity.openActivity(this@CreateCustomActivity, 0, t.route_id, 0)
                        }
                        finish()
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                    }
                }, lifecycle), adapter.getSelects(), roadId)
            }
        }
    }

    private fun getData() {
        HttpManager.getExhibitionListType(HttpSubsciber(object :
            HttpCallback<List<ExhibitionTypeBean>>() {
            override fun onSuccess(t: List<ExhibitionTypeBean>) {
                super.onSuccess(t)
                // Appends rather than replaces, so a second successful call would duplicate the
                // tabs built from this list.
                datas.addAll(t)
                initTab()
                getExhibit()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle))
    }

    val adapter by lazy { CustomDetailsAdapter() }


    var page = 1
    var limit = 20

    private fun getExhibit() {
        showLoading()
        HttpManager.getCreateRoad(HttpSubsciber(object :
            HttpCallback<CreateCusRoadBean>() {
            override fun onSuccess(t: CreateCusRoadBean) {
                super.onSuccess(t)
                dissmissLoading()
                // Pages are appended and the whole list is handed back to the adapter, so earlier
                // pages stay visible.
                exhibitBeans.addAll(t.list)
                total = t.count
                // Same page test as the load-more listener, checked here against the fresh count
                // from the server.
                if (total <= page * limit) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                    adapter.setEnableLoadMore(true)
                }
                adapter.setNewData(exhibitBeans)
                // Runs after every page, so halls of the existing route are marked as they appear
                // in newly loaded pages.
                if (roadId != 0) {
                    for (list in egBeans) {
                        adapter.setSetlectin(list.eg_id.toInt())
                    }
                }

            }

            override fun onError(vararg msg: String) {
                dissmissLoading()
                super.onError(*msg)
                // Rolls back the page that the load-more listener advanced, so a retry requests
                // the same page.
                if (page > 1) {
                    page--
                    adapter.loadMoreFail()
                }
            }
        }, lifecycle), datas[currentPosition].egt_id, page, limit)
    }

    var egBeans: MutableList<EgList> = mutableListOf()
    private fun getRoads() {
        // Cleared so a repeated call does not stack old ids.
        egBeans.clear()
        HttpManager.getCusRoadDetails(HttpSubsciber(object :
            HttpCallback<CusRoadDetailsBean>() {
            override fun onSuccess(t: CusRoadDetailsBean) {
                super.onSuccess(t)
                // A route without halls still goes on to load the types.
                if (t.eg_list != null)
                    egBeans.addAll(t.eg_list)
                getData()
            }

            override fun onError(vararg msg: String) {
                dissmissLoading()
                super.onError(*msg)
            }
        }, lifecycle), roadId)
    }

    private fun initTab() {//展厅名字
        // Sets the display count to one per type, so all types get a tab.
        tabLayout.setxTabDisplayNum(datas.size)
        for (bean in datas) {
            val tab = tabLayout.newTab()
            tab.text = bean.type_name
            tabLayout.addTab(tab)
        }
        tabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab) {
                currentPosition = tabLayout.selectedTabPosition
                // Switching type discards the previous tab's halls and restarts paging at page 1.
                exhibitBeans.clear()
                page = 1
                getExhibit()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

        })
        adapter.setNewData(exhibitBeans)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag checked in onResume so later screens do not close because of it.
        setBack(false)

    }

    companion object {
        val ROAD_ID = "RoadMapActivity.ID"
        /**
         * Callers pass 0 to create a route or an existing route id to edit it.
         */
        fun openActivity(context: Context, roadId: Int) {
            context.startActivity<CreateCustomActivity>(
                ROAD_ID to roadId
            )
        }
    }
}
