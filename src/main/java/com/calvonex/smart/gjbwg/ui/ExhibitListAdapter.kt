/*
 * Binds each ExhibitList to a grid cell whose image view is 172.5 dp wide and whose height follows
 * the image's own aspect ratio. The view is resized first, and then the image URL is built for
 * that exact pixel size and loaded.
 */
package com.calvonex.smart.gjbwg.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitList
import com.calvonex.smart.gjbwg.tool.getImageUrl
import com.calvonex.smart.gjbwg.view.expandtextview.DensityUtils

/**
 * @function：展品列表适配器
 */
class ExhibitListAdapter(val id: Int = R.layout.item_exhibit) : BaseQuickAdapter<ExhibitList, BaseViewHolder>(id) {


    override fun convert(helper: BaseViewHolder, item: ExhibitList) {
        helper.setText(R.id.tv_exhibit_name, item.exhibit_name)
        val mImageView = helper.getView<ImageView>(R.id.iv_exhibit)
        // If either size string fails to parse, the image is loaded into a square view of the same
        // width.
        try {
            // Both sizes arrive as strings. For example, 800 by 600 gives a ratio of about 1.333.
            // On a density-2 screen the 172.5 dp width is 345 px, so the height becomes 345 /
            // 1.333, which truncates to 258 px.
            val widthDivideByHeight = item.list_img_width.toFloat() / item.list_img_height.toFloat()
            val width: Int = DensityUtils.dp2px(mContext, 172.5f)

            val cover = mImageView.layoutParams

            val cover_h = (width / widthDivideByHeight).toInt()
            cover.height = cover_h
            cover.width = width

            // Assigning layoutParams back is what makes the view apply the changed width and
            // height on its next layout.
            mImageView.layoutParams = cover

            val url = item.list_img.getImageUrl(width, cover_h)

            mImageView.loadImage(mContext, url, R.mipmap.pl_square, true)
        } catch (e: NumberFormatException) {
            val width: Int = DensityUtils.dp2px(mContext, 172.5f)
            val cover = mImageView.layoutParams
            cover.height = width
            cover.width = width
            mImageView.layoutParams = cover
            mImageView.loadImage(mContext, item.list_img.getImageUrl(width, width), R.mipmap.pl_square, true)
        }
    }

}
