/*
 * Binds exhibition group records to home hall cards. The name and type name go to two text views,
 * and the group image loads rounded at 327 by 438 with a default drawable. A tap opens
 * ExhibitionDetailActivity with the group id and its content URL.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.HomeExhibitionListBean
import com.calvonex.smart.gjbwg.tool.loadRoundImage
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity

class HomeHallAdapter : BaseQuickAdapter<HomeExhibitionListBean, BaseViewHolder>(R.layout.item_rv_home_hall) {

    override fun convert(helper: BaseViewHolder, item: HomeExhibitionListBean) {
        helper.setText(R.id.tvName, item.eg_name).setText(R.id.tvDesc, item.egt_name)
        helper.getView<ImageView>(R.id.ivTop).loadRoundImage(mContext, R.mipmap.ic_default_home_exhall, item.ext_group_image,327,438)


        helper.itemView.setOnClickListener {
            //打开链接。
            ExhibitionDetailActivity.start(mContext, item.eg_id,item.content_url)
        }

    }
}
