/*
 * Binds home route entries to rows showing a background image, title and message, plus a detail
 * arrow only for routes that lead further.
 */
package com.calvonex.smart.gjbwg.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.HomeRoute

class HomeRouteAdapter : BaseQuickAdapter<HomeRoute, BaseViewHolder>(R.layout.item_rv_home_route) {


    override fun convert(helper: BaseViewHolder, item: HomeRoute) {
       val iv = helper.getView<ImageView>(R.id.ivToDetail)
        //type 等于0是单一链接
        if (item.type ==0){
            iv.visibility = View.GONE
        }else{
            iv.visibility = View.VISIBLE
        }
        Glide.with(mContext).load(item.bg_img).into(helper.getView(R.id.ivBG))
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvMsg, item.msg)
    }
}
