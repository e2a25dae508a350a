/*
 * Shows a list of SearchHot items passed in by the launching intent, under a title also taken from
 * the intent, with a back button that closes the screen; the list is read from the "LIST" extra
 * and handed to a SearchMoreAdapter once the views are set up.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.support.v7.widget.LinearLayoutManager
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.SearchMoreAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.SearchHot
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_search_more.*

class SearchMoreActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_search_more
    }

    // Read from the intent on first access, which is the setNewData call in initUIData.
    private val showList: MutableList<SearchHot> by lazy {
        intent.getSerializableExtra("LIST") as MutableList<SearchHot>
    }
    // Assigned in initUIData, so any access before that throws.
    lateinit var searchAdapter: SearchMoreAdapter

    override fun initUIData() {
        this.ivLeft.setOnClickListener {
            this.finish()
        }
        this.tvTitle.text = intent.getStringExtra("TITLE")
        //沉浸式状态栏
        StatusBarUtil.setTransparent(this)
        //将状态栏文字颜色改为黑色
        StatusBarUtil.setLightMode(this)
        //设置recyclerView显示方式
        val layoutManager = LinearLayoutManager(this)
        this.rv.layoutManager = layoutManager
        searchAdapter = SearchMoreAdapter()
        //为recyclerView设置适配器
        this.rv.adapter = searchAdapter
        searchAdapter.setNewData(showList)
    }

}
