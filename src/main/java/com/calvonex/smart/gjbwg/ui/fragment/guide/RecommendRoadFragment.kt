/*
 * Shows a dialog of recommended tour routes of one type: it requests the routes from HttpManager,
 * pages their images in a ViewPager and mirrors the current page in a horizontal RecyclerView
 * indicator. onViewCreated reads the type argument, binds the indicator, starts the request, sets
 * the title and buttons, and builds the pager adapter. The success callback fills dataRoad, the
 * pager adapter and positionInt in the same route order. The next button opens RoadMapActivity for
 * the route under the current page.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.APP
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.IndicatorAdapter
import com.calvonex.smart.gjbwg.bean.RecommendBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ac.guide.RoadMapActivity
import com.calvonex.smart.gjbwg.view.Transformer
import com.pacific.adapter.PagerAdapterHelper
import com.pacific.adapter.ViewPagerAdapter

import kotlinx.android.synthetic.main.activity_map_recommend.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 推荐行程页面
 */
class RecommendRoadFragment : DialogFragment() {

    /**
     * Route category: 1, 2 and 3 pick their own title, and any other value gets the last title. It
     * is also sent with the request and passed as ROAD_NAME.
     */
    var type = 1

    companion object {
        val TYPE = "RecommendRoadFragment.TYPE"
        /**
         * The type is stored in the arguments under TYPE. onViewCreated reads it back with !!, so
         * the fragment needs these arguments set.
         */
        fun newInstance(type: Int): RecommendRoadFragment {
            val fragment = RecommendRoadFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var dataRoad: MutableList<RecommendBean> = mutableListOf()
    lateinit var adapter: ViewPagerAdapter<RecommendBean>
    /**
     * Indicator data, holding one entry per loaded route in descending order.
     */
    var positionInt: MutableList<Int> = mutableListOf()
    lateinit var adapterIndicator: IndicatorAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_map_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = arguments!!.getInt(TYPE)
        // Reverse layout puts item 0 at the right end. Together with the descending positionInt,
        // the indicator reads 0, 1, 2 from left to right.
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true)
        adapterIndicator = IndicatorAdapter()
        adapterIndicator.bindToRecyclerView(recyclerView)
        // Binds the still-empty list so the indicator has data before the request returns.
        adapterIndicator.setNewData(positionInt)
        getData()
        tvTitle.text = if (type == 1) {
            "一小时路线"
        } else if (type == 2) {
            "两小时路线"
        } else if (type == 3) {
            "半日游"
        } else {
            "必看路线"
        }
        btnNext.setOnClickListener {
            if (dataRoad.isEmpty()) {
                activity?.toast("暂无路线")
            } else {
                AppConfig.roadType = 2
                // The route id comes from the pager's current item, which relies on dataRoad
                // keeping the same order as the adapter pages.
                activity?.startActivity<RoadMapActivity>(RoadMapActivity.FROM_TYPE to 1, RoadMapActivity.ROAD_ID to dataRoad[viewPager.currentItem].route_id, RoadMapActivity.ROAD_NAME to type)
            }
        }

        // Only the right icon is shown, using the back image. Both icons dismiss the dialog.
        ivRight.visibility = View.VISIBLE
        ivLeft.visibility = View.INVISIBLE
        ivRight.setImageResource(R.mipmap.ic_back)

        ivLeft.setOnClickListener { dismiss() }
        ivRight.setOnClickListener { dismiss() }

        adapter = object : ViewPagerAdapter<RecommendBean>(activity, R.layout.fg_recommend_map) {
            override fun convert(helper: PagerAdapterHelper, item: RecommendBean) {
                var img = helper.getView(R.id.ivThumb) as ImageView
                // URLs containing ".gif" load as animated GIFs. Both branches show map_road until
                // the image arrives.
                if (item.bg_img.contains(".gif")) {
                    Glide.with(APP.instance).asGif().load(item.bg_img).apply(RequestOptions().placeholder(R.drawable.map_road)).into(img)
                } else {
                    Glide.with(APP.instance).load(item.bg_img).apply(RequestOptions().placeholder(R.drawable.map_road)).into(img)
                }
            }
        }
        viewPager.adapter = adapter
        // Keeping two pages alive on each side, with a negative margin and unclipped children,
        // lets neighbouring pages show at the edges while Transformer animates them.
        viewPager.offscreenPageLimit = 2
        viewPager.pageMargin = -10
        viewPager.clipChildren = false
        viewPager.setPageTransformer(true, Transformer())

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // The title switches to the selected route's bg_img_title, and the indicator moves to
            // the same position.
            override fun onPageSelected(position: Int) {
                tvTitle.text = dataRoad[position].bg_img_title
                adapterIndicator.changePosition(position)
            }
        })
    }

    private fun getData() {
        HttpManager.getRecommendInfo(HttpSubsciber(object : HttpCallback<List<RecommendBean>>() {
            override fun onSuccess(t: List<RecommendBean>) {
                super.onSuccess(t)
                if (t.isNotEmpty()) {
                    // New routes are appended to dataRoad, then the whole of dataRoad is added to
                    // the pager adapter.
                    dataRoad.addAll(t)
                    adapter.addAll(dataRoad)
                    var index = 0
                    positionInt.clear()
                    // 反转数据
                    dataRoad.forEach {
                        index++
                        positionInt.add(dataRoad.size - index)
                    }
                    adapterIndicator.setNewData(positionInt)
                    // A single route hides the indicator but keeps its space, since INVISIBLE
                    // still takes up layout room.
                    if (dataRoad.size < 2) {
                        recyclerView.visibility = View.INVISIBLE
                    }
                    if (dataRoad.isNotEmpty()) {
                        tvTitle.text = dataRoad[0].bg_img_title
                    }
                } else {
                    // An empty result closes the dialog and toasts that there is no route.
                    dismiss()
                    activity!!.toast("暂无路线")
                }
            }

            // Errors are only passed on to the base callback.
            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle), type)
    }
}
