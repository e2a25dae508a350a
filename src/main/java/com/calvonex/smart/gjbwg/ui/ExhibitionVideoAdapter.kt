/*
 * Binds each Video to a row: every row loads its cover, asked for at 165 by 93 and drawn with a
 * corner radius of 4, and the detail layout also shows the name.
 */
package com.calvonex.smart.gjbwg.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.Video
import com.calvonex.smart.gjbwg.tool.getImageUrl

class ExhibitionVideoAdapter(val id: Int = R.layout.item_video) : BaseQuickAdapter<Video, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: Video) {
        // Only the item_video_detail layout gets a name; a row in the default layout shows just
        // the cover.
        if (id == R.layout.item_video_detail){
            helper.setText(R.id.tv,item.video_name)
        }
        val imageView = helper.getView<ImageView>(R.id.iv)
        val imageUrl = item.cover.getImageUrl(165, 93)
        imageView.loadRoundCornerImage(mContext, imageUrl, 4, R.mipmap.pl_video)
    }
}
