/*
 * Binds VirtualBean items into list cells. The title goes into a text view, and Glide loads
 * img_url into the image view in the background, showing a placeholder drawable until the image
 * arrives and then drawing it through GlideRoundTransform.
 */
package com.calvonex.smart.gjbwg.ui

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.GlideRoundTransform
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.VirtualBean

class VirtualAdapter(val id: Int = R.layout.item_virtualexhibition) : BaseQuickAdapter<VirtualBean, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: VirtualBean) {
        var issImgView = helper.getView<ImageView>(R.id.iv)
        var title = helper.getView<TextView>(R.id.tv_title)

        val imgUrl = item.img_url
        val options = RequestOptions()
        options.placeholder(R.drawable.common_img_placeholder)
        // When a recycled view is passed to into(), Glide replaces any load still pending for it,
        // so a cell never shows an earlier item's image.
        Glide.with(mContext)
                .load(imgUrl)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(GlideRoundTransform(mContext, 4, false)))
                .into(issImgView)
        title?.text = item.title
    }
}
