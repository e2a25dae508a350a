/*
 * Lists the user's custom routes, fetched from the server each time the screen resumes. Tapping a
 * row opens that route on the map, and the create button starts a new one. The adapter's delete
 * callback asks the server to remove a route and, on success, drops the matching row. The fetch,
 * tap and delete paths all share datas.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.RoadCusAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CusRoadBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import java.util.ArrayList

class CustomActivity : BaseActivity() {

    private val adapter: RoadCusAdapter by lazy {
        // The adapter reports a delete request as an Int array; only the first element is read,
        // and it is passed to delete as the route id.
        RoadCusAdapter(object : Callback<Int> {
            override fun call(integers: Array<Int>) {
                delete(integers[0])
            }

        })
    }


    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        val title = findViewById<TextViewCu>(R.id.tvTitle)
        title.text = "自定义路线"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvRoad).apply {
            layoutManager = LinearLayoutManager(this@CustomActivity)
        }

        findViewById<RecyclerView>(R.id.rvRoad).apply {
            this@CustomActivity.adapter.bindToRecyclerView(this)
            // This view shows whenever the adapter has no rows, including just after getData
            // clears the list.
            this@CustomActivity.adapter.setEmptyView(R.layout.item_none_road)
            this@CustomActivity.adapter.setOnItemClickListener { _, view, position ->
                AppConfig.roadType = 2
                // The position indexes datas directly, so it relies on the adapter's rows staying
                // in the same order as datas.
                RoadMapActivity.openActivity(this@CustomActivity,0,datas[position].route_id,0)

            }
        }

        findViewById<Button>(R.id.btnCreate).setOnClickListener {
            CreateCustomActivity.openActivity(this,0)
        }
    }

    override fun onResume() {
        // Refetching on each resume makes the list reflect changes made in screens opened from
        // here.
        super.onResume()
        getData()
    }

    private fun getData() {
        showLoading()
        // Old rows are dropped before the request and again when the reply comes, so a reply
        // replaces the list instead of appending to it.
        datas.clear()
        adapter.notifyDataSetChanged()
        HttpManager.getCusRoadList(HttpSubscriber(object : OnResultCallBack<MutableList<CusRoadBean>> {
            override fun onError(code: Int, errorMsg: String) {
                // The list was cleared before the request, so after an error it stays empty.
                dissmissLoading()
                Toast.makeText(this@CustomActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(t: MutableList<CusRoadBean>) {
                dissmissLoading()
                datas.clear()
                datas.addAll(t)

                adapter.setNewData(datas);
            }
        }, lifecycle))

    }

    /**
     * Owned by this activity and handed to the adapter by setNewData, so edits here change what
     * the adapter shows.
     */
    var datas: MutableList<CusRoadBean> = ArrayList()

    internal fun delete(route_id: Int) {
        HttpManager.deleteRoad(HttpSubsciber<Any>(object : HttpCallback<Any>() {
            override fun onSuccess(t: Any) {
                super.onSuccess(t)
                // The scan keeps the last match, so with ids [5, 8, 5] deleting 5 removes index 2
                // only; with no match nothing is removed, but the adapter still refreshes.
                var indx = -1;
                for (i in 0 until datas.size) {
                    if (datas.get(i).route_id == route_id)
                    {
                        indx = i
                    }

                }
                if (indx >= 0) datas.removeAt(indx)
                adapter.setNewData(datas);
            }

            // On error no row is removed.
            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle), route_id)
    }

    override fun getLayoutId(): Int = R.layout.activity_custom
}
