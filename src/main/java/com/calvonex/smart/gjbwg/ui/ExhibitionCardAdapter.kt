/*
 * Binds each ExhibitionListDetailBean to a card. The card shows a cover image requested at 330 by
 * 440, along with the topic, the exhibition name, the status message and an optional tag label.
 */
package com.calvonex.smart.gjbwg.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionListDetailBean
import com.calvonex.smart.gjbwg.tool.getImageUrl

class ExhibitionCardAdapter(val id: Int = R.layout.item_card_exhibition) : BaseQuickAdapter<ExhibitionListDetailBean, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: ExhibitionListDetailBean) {
        val url = item.ext_group_image.getImageUrl(330, 440)
        val fullUrl = "https://appapi.gallery.example" + item.ext_group_image

        val mImageView = helper.getView<ImageView>(R.id.iv_img)
        mImageView.loadImage(mContext, url, R.mipmap.pl_exhibition)
        helper.setText(R.id.tv_topic, item.egt_name)
        helper.setText(R.id.tv_exhibit_name, item.eg_name)
        helper.setText(R.id.tv_time, item.status_msg)
        val tv_lable = helper.getView<TextView>(R.id.tv_lable)

        // Both branches set visibility because rows are reused, so a label hidden for one item
        // must be shown again for the next. INVISIBLE keeps the label's space, so the card layout
        // does not shift when there is no tag.
        if (item.tag.isEmpty()) {
            tv_lable.visibility = View.INVISIBLE
        } else {
            tv_lable.visibility = View.VISIBLE
            tv_lable.text = item.tag
        }
    }

}
