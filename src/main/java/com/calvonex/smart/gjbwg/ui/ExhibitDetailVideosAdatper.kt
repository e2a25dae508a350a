/*
 * Shows each ExhibitDetailVideo as a rounded-corner thumbnail in iv_video, with pl_video as the
 * placeholder; the layout defaults to item_exhibit_detail_video but must contain iv_video.
 */
package com.calvonex.smart.gjbwg.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitDetailVideo
import com.calvonex.smart.gjbwg.tool.getImageUrl

/**
 * @function：详情相关视频列表适配器
 */
class ExhibitDetailVideosAdatper(val id: Int = R.layout.item_exhibit_detail_video) : BaseQuickAdapter<ExhibitDetailVideo, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: ExhibitDetailVideo) {
        // The URL is always requested at a fixed 343 by 193, whatever the item holds.
        val url = item.video_img.getImageUrl(343, 193)
        helper.getView<ImageView>(R.id.iv_video).loadRoundCornerImage(mContext, url, placeholder = R.mipmap.pl_video)
    }


}
