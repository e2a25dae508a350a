/*
 * Binds Collection items into list rows in one of two modes chosen by mIsSquare. Square mode hides
 * the exhibition block and sizes the image from the item, while the other mode shows item_id and
 * loads the image through getOrImageUrl.
 */
package com.calvonex.smart.gjbwg.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadImage
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.Collection
import com.calvonex.smart.gjbwg.tool.getImageUrl
import com.calvonex.smart.gjbwg.tool.getOrImageUrl

class MyCollectionAdapter(val id: Int = R.layout.item_mycollection, private val mIsSquare: Boolean = true)
    : BaseQuickAdapter<Collection, BaseViewHolder>(id) {

    override fun convert(helper: BaseViewHolder, item: Collection) {
        helper.setText(R.id.tvTitleName, item.obj_name)
        val imageView = helper.getView<ImageView>(R.id.iv_exhibit1)
        if (mIsSquare) {
            helper.getView<LinearLayout>(R.id.lyExhibition).visibility = View.GONE
            // A null or empty height falls back to a fixed 351 by 468 request; otherwise the
            // item's width and height strings are parsed to size the image.
            if (item.obj_img_height.isNullOrEmpty()) {
                imageView.loadRoundCornerImage(mContext, getImageUrl(item.obj_img, 351, 468), 4, R.mipmap.ic_default_home_exhall)
            } else {
                imageView.loadImage(mContext, getImageUrl(item.obj_img, item.obj_img_width.toInt(), item.obj_img_height.toInt()), R.mipmap.pl_square, true)
            }
        } else {
            helper.getView<TextView>(R.id.tvPriod).text = item.item_id
            imageView.loadRoundCornerImage(mContext, getOrImageUrl(item.obj_img), 4, R.mipmap.ic_default_home_exhall)
        }
        // Both branches are set because recycled rows would otherwise keep the label from an
        // earlier status 3 item.
        if (item.status==3){
            helper.getView<TextView>(R.id.tvStatus).visibility=View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tvStatus).visibility=View.GONE
        }
    }
}
