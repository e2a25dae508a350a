/*
 * Shows a paged list of exhibitions and opens GuidePlayDetailActivity with the tapped item's
 * eg_id. initUIData sets the status bar and calls initView, which binds the adapter, requests page
 * 1 and installs the load-more listener. Each getData response appends its items to datas and
 * resets the adapter to that list. The fields page, limit and total are shared between the
 * load-more listener and the response callback: the listener advances page only while total
 * exceeds page*limit, and a failed later page moves it back.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.GuideListAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitDetailsBean
import com.calvonex.smart.gjbwg.bean.ExhibitionBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_guidelist.*

class GuideListActivity : BaseActivity() {
    // Holds every page loaded so far; the adapter is always given this same list.
    private var datas = mutableListOf<ExhibitionBean>()
    private val adapter by lazy { GuideListAdapter() }
    var page = 1
    var limit = 20
    // Holds the count from the latest successful response and stays 0 until one arrives.
    var total=0
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initView()
    }

    private fun initView() {
        val cu:TextViewCu = findViewById(R.id.tvTitle)
        cu.text="展览讲解"
        ivLeft.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        rvView.layoutManager= LinearLayoutManager(this)
        adapter.bindToRecyclerView(rvView)
        getData()
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Example with total 45 and limit 20: page 1 gives 45>20 and loads page 2, page 2
                // gives 45>40 and loads page 3, and page 3 gives 45>60 false, so loading ends.
                if(total>page*limit){//没有取尽时
                    page++
                    getData()
                }else {
                    adapter.loadMoreEnd()
                }
            }

        })
        // The list is still empty here; items appear when the first response is appended.
        adapter.setNewData(datas)
        adapter.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int {
                return R.layout.layout_loadmore
            }

            override fun getLoadingViewId(): Int {
                return R.id.tv_loading
            }

            override fun getLoadFailViewId(): Int {
                return R.id.tv_error
            }

            override fun getLoadEndViewId(): Int {
                return R.id.tv_tip
            }

        })
        adapter.setOnItemClickListener { adapter, view, position ->
            GuidePlayDetailActivity.start(this,datas.get(position).eg_id)
        }
    }

    private fun getData() {//获取列表
        showLoading()
        var callback=object : HttpCallback<ExhibitDetailsBean>(){
            override fun onSuccess(t: ExhibitDetailsBean) {
                dissmissLoading()
                super.onSuccess(t)
                total=t.count
                //获取列表成功
                datas.addAll(t.list)
                adapter.setNewData(datas)
                // Example: with count 20 on page 1, 20<=20 holds, so loading ends after the first
                // page.
                if(t.count<=page*limit){
                    adapter.loadMoreEnd()
                }else{
                    adapter.loadMoreComplete()
                    adapter.setEnableLoadMore(true)
                }
            }

            override fun onError(vararg msg: String) {
                dissmissLoading()
                super.onError(*msg)
                // Undoes the page++ from the load-more listener so the next attempt asks for the
                // same page; a failure on page 1 changes nothing here.
                if(page>1){
                    page--
                    adapter.loadMoreFail()
                }
            }

        }
        // The request sends the current page and limit, with the callback wrapped together with
        // the activity lifecycle.
        HttpManager.getExhibiton(HttpSubsciber(callback,lifecycle),page,limit)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guidelist
    }

}
