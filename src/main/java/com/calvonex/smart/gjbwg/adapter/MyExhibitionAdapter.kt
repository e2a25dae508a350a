/*
 * Binds Collection items into exhibition rows with a title and one image, always hiding the
 * exhibition block, in the same way as the square mode of MyCollectionAdapter but with a smaller
 * fallback size.
 */
package com.calvonex.smart.gjbwg.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadImage
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.Collection
import com.calvonex.smart.gjbwg.tool.getImageUrl

class MyExhibitionAdapter : BaseQuickAdapter<Collection, BaseViewHolder>(R.layout.item_my_exhibition) {

    override fun convert(helper: BaseViewHolder, item: Collection) {
        helper.setText(R.id.tvTitleName, item.obj_name)
        val imageView = helper.getView<ImageView>(R.id.tvPlaceName)
        helper.getView<LinearLayout>(R.id.lyExhibition).visibility = View.GONE
        // Without a height the image is requested at 165 by 200 with rounded corners; with one, it
        // uses the item's own parsed width and height.
        if (item.obj_img_height.isNullOrEmpty()) {
            imageView.loadRoundCornerImage(mContext, getImageUrl(item.obj_img, 165, 200), 4, R.mipmap.ic_default_home_exhall)
        } else {
            imageView.loadImage(mContext, getImageUrl(item.obj_img, item.obj_img_width.toInt(), item.obj_img_height.toInt()), R.mipmap.pl_square, true)
        }
    }
}
