/*
 * Binds custom route entries to item_road_custom rows, each showing a display count, an exhibit
 * count with visit time, and a cover image. The row's delete button only reports the route's id
 * through the Callback passed to the constructor; the caller decides what deletion means and
 * refreshes the data.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.CusRoadBean

/**
 * 自定义路线adapter
 */
class RoadCusAdapter(var call: Callback<Int>) : BaseQuickAdapter<CusRoadBean, BaseViewHolder>(R.layout.item_road_custom) {

    override fun convert(helper: BaseViewHolder, item: CusRoadBean) {
        helper.setText(R.id.tvNum, "共" + item.dispaly_num + "个展览")
        // Example: exhibit_num 12 and visit_time 1.5 give "12件推荐展品参观预计需1.5小时".
        helper.setText(R.id.tvTime, "${item.exhibit_num}件推荐展品参观预计需${item.visit_time}小时")
        Glide.with(mContext).load(item.list_img).apply(RequestOptions().placeholder(R.mipmap.ic_default_home_ex))
                .into(helper.getView<ImageView>(R.id.imgIcon))
        // The listener is set again on every bind, so a recycled row always reports the route_id
        // of the item it currently shows.
        helper.getView<TextView>(R.id.tvDelete).setOnClickListener {
            call.call(item.route_id)
        }
    }
}
