/*
 * Binds exhibit records to a two-column grid of cards, sizing each image before loading the
 * rounded picture, name and tap-to-detail action.
 */
package com.calvonex.smart.gjbwg.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.tool.Utils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.HomeExhibitListBean
import com.calvonex.smart.gjbwg.tool.loadRoundImage
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity

class HomeEx2Adapter :BaseQuickAdapter<HomeExhibitListBean,BaseViewHolder>(R.layout.item_search_recommend) {

    override fun convert(helper: BaseViewHolder, item: HomeExhibitListBean) {
        val imageView = helper.getView<ImageView>(R.id.ivTop)
        val layoutParams = imageView.layoutParams
        //得到两个图片的间距。
        layoutParams.width = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 40f)) /2
        // A zero scale would divide to infinity, so the height from the layout is kept instead.
        // With scale 0.8, a 480 px width gives a 600 px height.
        if (item.scale!=0f){
            layoutParams.height = (layoutParams.width/item.scale).toInt()
        }
        helper.getView<ImageView>(R.id.ivTop).setBackgroundColor(Color.BLUE)
        //设置数据。
        helper.getView<ImageView>(R.id.ivTop).loadRoundImage(mContext, R.mipmap.ic_default_home_exhall, item.list_img,item.list_img_width.toInt(),item.list_img_height.toInt())
        helper.setText(R.id.tvName,item.exhibit_name)
        helper.itemView.setOnClickListener {
            //打开详情。
            ExhibitDetailActivity.start(mContext, item.exhibit_id)
        }

    }
}
