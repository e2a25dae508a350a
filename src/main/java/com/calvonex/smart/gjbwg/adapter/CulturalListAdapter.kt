/*
 * Binds cultural items into a two-column list, setting each image view's height before loading so
 * the cell keeps the picture's aspect ratio.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.CulturalBean
import com.calvonex.smart.gjbwg.tool.loadImage

/**
 * 文创列表：两列瀑布流，图片高按原图宽高比
 */
class CulturalListAdapter : BaseQuickAdapter<CulturalBean, BaseViewHolder>(R.layout.item_cultural_list) {
    override fun convert(helper: BaseViewHolder, item: CulturalBean) {
        helper.setText(R.id.tvTitle, item.wc_name)
        val imageView = helper.getView<ImageView>(R.id.ivImg)
        val width = (mContext.resources.displayMetrics.widthPixels - imageView.paddingLeft * 4) / 2
        // Int math multiplies before dividing: a 1080 screen with paddingLeft 10 gives width 520,
        // and a 400x600 image gives height 520*600/400 = 780; a zero img_width leaves the height
        // as it was.
        if (item.img_width > 0) imageView.layoutParams.height = width * item.img_height / item.img_width
        imageView.loadImage(mContext, R.mipmap.ic_default_home_ex, item.img, item.img_width, item.img_height)
    }
}
