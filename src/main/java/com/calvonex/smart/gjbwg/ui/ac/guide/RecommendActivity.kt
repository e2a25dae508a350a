/*
 * Shows recommended routes for a chosen duration as a swipeable pager, then opens the route map
 * for the page in view. openActivity puts the type into the intent, and initUIData reads it back,
 * with 1 as the default, before starting the request and setting the title. The success callback
 * fills dataRoad and fragments in the same order, one entry per route, so a pager index is also a
 * route index. The next button relies on that shared order when it reads dataRoad at
 * viewPager.currentItem.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.RecommendBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.fragment.guide.RecommendFragment
import com.calvonex.smart.gjbwg.view.Transformer
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_map_recommend.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RecommendActivity : BaseActivity() {

    /**
     * Assigned only in the success callback, so reading it before a successful response throws
     * because it is lateinit.
     */
    lateinit var adapter: Adapter
    var fragments: MutableList<Fragment> = mutableListOf()
    var dataRoad: MutableList<RecommendBean> = mutableListOf()
    /**
     * 1 and 2 select the one- and two-hour titles, and any other value gets the half-day title;
     * the same value is sent with the request and passed on to RoadMapActivity.
     */
    var type = 1

    companion object {
        val TYPE = "RecommendActivity.TYPE"
        fun openActivity(context: Context, type: Int) {
            context.startActivity<RecommendActivity>(TYPE to type)
        }
    }

    override fun initUIData() {
        // 状态栏透明并使用浅色模式
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        type = intent.getIntExtra(TYPE, 1)
        getData()
        tvTitle.text = when (type) {
            1 -> "一小时路线"
            2 -> "两小时路线"
            else -> "半日游"
        }
        btnNext.setOnClickListener {
            // The list stays empty while the request is pending, after it fails, or when it
            // returns no routes, so the toast covers all three cases.
            if (dataRoad.isEmpty()) {
                toast("暂无路线")
            } else {
                // The pager position indexes dataRoad directly; for example, the third page uses
                // dataRoad[2].route_id.
                RoadMapActivity.openActivity(this, 1, dataRoad[viewPager.currentItem].route_id, type)
            }
        }

        ivLeft.setOnClickListener { finish() }
    }

    private fun getData() {
        showLoading()
        HttpManager.getRecommendInfo(
            HttpSubsciber(object : HttpCallback<List<RecommendBean>>() {
                override fun onSuccess(t: List<RecommendBean>) {
                    super.onSuccess(t)
                    dataRoad.addAll(t)
                    t.forEach { fragments.add(RecommendFragment.newInstance(it.bg_img)) }
                    adapter = Adapter(supportFragmentManager, fragments)
                    viewPager.adapter = adapter
                    // Keeps two pages on each side alive, so neighbouring pages are already built
                    // when they peek in.
                    viewPager.offscreenPageLimit = 2
                    // A negative margin of 30 px pulls adjacent pages over each other, and with
                    // clipping off they draw past their own bounds so their edges stay visible
                    // around the current page.
                    viewPager.pageMargin = -30
                    viewPager.setClipChildren(false)
                    viewPager.setPageTransformer(true, Transformer())
                    dissmissLoading()
                }

                // On failure only the loading indicator is removed; the pager gets no adapter, and
                // the next button falls back to its empty-list toast.
                override fun onError(vararg msg: String) {
                    super.onError(*msg)
                    dissmissLoading()
                }

            }, lifecycle), type
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_map_recommend

    /**
     * Returns the prebuilt fragment at each position instead of creating a new one, so positions
     * match the order of the route list.
     */
    class Adapter(fm: FragmentManager, private val mlist: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }

        override fun getItem(position: Int): Fragment {
            return mlist[position]
        }

        override fun getCount(): Int {
            return mlist.size
        }
    }
}
