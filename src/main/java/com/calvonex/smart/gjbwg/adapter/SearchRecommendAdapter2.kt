/*
 * Binds recommended exhibits to item_search_recommend cells sized for a three-column layout. Each
 * bind resizes the top image from the screen width and the item's scale. It then sets the name and
 * a click that opens the exhibit detail, and loads the image, falling back to a placeholder.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.tool.Utils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.HomeExhibitListBean
import com.calvonex.smart.gjbwg.tool.loadImage
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity

/**
 * 推荐展品 adapter
 */
class SearchRecommendAdapter2 : BaseQuickAdapter<HomeExhibitListBean, BaseViewHolder>(R.layout.item_search_recommend) {

    override fun convert(helper: BaseViewHolder, item: HomeExhibitListBean) {

        //设置宽度
        val layoutParams = helper.getView<ImageView>(R.id.ivTop).layoutParams
        // Splits the screen width, minus 22dp, into three columns, then takes off 4dp per cell.
        // Example: a 1080px screen at density 3 gives (1080 − 66) / 3 − 12 = 326px.
        layoutParams.width = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 22f)) / 3 - Utils.dip2px(mContext, 4f)

        //按宽高比计算高度
        if (item.scale!=0f){
            // Height is width divided by scale; with width 326 and scale 0.5 the height is 652px.
            layoutParams.height = (layoutParams.width/item.scale).toInt()
        }


        helper.itemView.setOnClickListener {
            ExhibitDetailActivity.start(mContext, item.exhibit_id)
        }

        helper.setText(R.id.tvName, item.exhibit_name)
        // Non-integer list_img_width or list_img_height throws here, and then no image is
        // requested; the placeholder is shown instead.
        try {
            helper.getView<ImageView>(R.id.ivTop).loadImage(mContext, placeholder = R.mipmap.ic_default_home_exhall,
                    src = item.list_img,
                    widthScale = item.list_img_width.toInt(),
                    heightScale = item.list_img_height.toInt()
            )
        } catch (n: NumberFormatException) {
            helper.setImageResource(R.id.ivTop, R.mipmap.ic_default_home_exhall)
        }
    }
}
