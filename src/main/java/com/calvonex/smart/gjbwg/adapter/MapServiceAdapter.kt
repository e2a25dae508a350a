/*
 * Binds map services to rows with their title and an icon loaded by Glide from list_img, showing
 * the launcher icon until the image arrives.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.Service

class MapServiceAdapter : BaseQuickAdapter<Service, BaseViewHolder>(R.layout.item_map_service) {

    override fun convert(helper: BaseViewHolder, item: Service) {
        helper.setText(R.id.tvT, item.title)
        Glide.with(mContext).load(item.list_img).apply(RequestOptions().placeholder(R.mipmap.ic_launcher))
            .into(helper.getView<ImageView>(R.id.imgIcon))
    }
}
