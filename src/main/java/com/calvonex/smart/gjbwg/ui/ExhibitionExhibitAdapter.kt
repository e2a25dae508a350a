/*
 * Binds each Exhibit to an exhibit cell. mIsSquare chooses between a fixed 399 by 399 image and
 * one sized to the item's own width and height, and the layout id chooses rounded or plain
 * loading.
 */
package com.calvonex.smart.gjbwg.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadImage
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.Exhibit
import com.calvonex.smart.gjbwg.tool.getImageUrl

class ExhibitionExhibitAdapter(val id: Int = R.layout.item_exhibit, private val mIsSquare: Boolean = true) : BaseQuickAdapter<Exhibit, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: Exhibit) {
        helper.setText(R.id.tv_exhibit_name, item.exhibit_name)
        val img_exhibit = helper.getView<ImageView>(R.id.iv_exhibit)
        val url: String = if (mIsSquare) {
            item.list_img.getImageUrl(399, 399)
        } else {
            // The size strings are converted with toInt, so this branch needs them to hold integer
            // text.
            item.list_img.getImageUrl(item.list_img_width.toInt(), item.list_img_height.toInt())
        }
        // Rounded corners apply only with the default item_exhibit layout.
        if (id == R.layout.item_exhibit) {
            img_exhibit.loadRoundCornerImage(mContext, url, 5, R.mipmap.pl_square)
        } else
            img_exhibit.loadImage(mContext, url, R.mipmap.pl_square)
    }

}
