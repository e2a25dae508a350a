/*
 * Binds each ExhibitList to an exhibit cell. The mIsSquare flag chooses the image size, and the
 * layout id passed in chooses rounded or plain image loading.
 */
package com.calvonex.smart.gjbwg.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadImage
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitList
import com.calvonex.smart.gjbwg.tool.getImageUrl

class ExhibitionAllExhibitAdapter(val id: Int = R.layout.item_exhibit, private val mIsSquare: Boolean = true) : BaseQuickAdapter<ExhibitList, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: ExhibitList) {
        helper.setText(R.id.tv_exhibit_name, item.exhibit_name)
        val img_exhibit = helper.getView<ImageView>(R.id.iv_exhibit)
        val url: String = if (mIsSquare) {
            // Square mode ignores the item's stored sizes and always asks for a 133 by 133 image.
            item.list_img.getImageUrl(133, 133)
        } else {
            // If either size string is not integer text, the URL falls back to an empty string
            // instead of throwing.
            try {
                item.list_img.getImageUrl(item.list_img_width.toInt(), item.list_img_height.toInt())
            } catch (e: NumberFormatException) {
                ""
            }
        }

        // Only the default item_exhibit layout gets rounded corners; any other layout id gets a
        // plain image.
        if (id == R.layout.item_exhibit) {
            img_exhibit.loadRoundCornerImage(mContext, url, 5, R.mipmap.pl_square)
        } else
            img_exhibit.loadImage(mContext, url, R.mipmap.pl_square)
    }
}
