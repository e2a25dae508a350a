/*
 * Binds each ExhibitionListDetailBean to a list row. The row has a rounded cover image, the topic,
 * exhibition name, status, date and place texts, and a tag label that is shown or hidden.
 */
package com.calvonex.smart.gjbwg.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionListDetailBean

class ExhibitionListAdapter(val id: Int = R.layout.item_list_exhibition) : BaseQuickAdapter<ExhibitionListDetailBean, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: ExhibitionListDetailBean) {
        val mImageView = helper.getView<ImageView>(R.id.iv_img)
        // The image path is appended to a fixed host prefix as it is, so no size is requested,
        // unlike the card adapter, which passes 330 by 440 to getImageUrl.
        val url = "https://appapi.gallery.example" + item.ext_group_image
        mImageView.loadRoundCornerImage(mContext, url, 4, R.mipmap.pl_exhibition)
        helper.setText(R.id.tv_topic, item.egt_name)
        helper.setText(R.id.tv_exhibit_name, item.eg_name)
        // Here status_msg fills tv_end_time, while ext_group_date fills tv_time.
        helper.setText(R.id.tv_end_time, item.status_msg)
        helper.setText(R.id.tv_time, item.ext_group_date)
        helper.setText(R.id.tv_loc, item.ext_group_place)

        val tv_lable = helper.getView<TextView>(R.id.tv_lable)

        if (item.tag.isEmpty()) {
            tv_lable.visibility = View.INVISIBLE
        } else {
            tv_lable.visibility = View.VISIBLE
            tv_lable.text = item.tag
        }
    }

}
