/*
 * Binds each ExhibitionBean to item_guide_list, writing audio_num and listen_num as counts
 * followed by fixed Chinese labels and loading ext_group_image as a rounded picture; no clicks are
 * wired here.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionBean
import com.calvonex.smart.gjbwg.tool.loadRoundImage

/**
 * 导览列表：展厅图片、名称、讲解数和收听数
 */
class GuideListAdapter : BaseQuickAdapter<ExhibitionBean, BaseViewHolder>(R.layout.item_guide_list) {
    override fun convert(helper: BaseViewHolder, item: ExhibitionBean) {
        helper.setText(R.id.tvTitle, item.eg_name)
        helper.setText(R.id.tvAudioNum, "${item.audio_num}个讲解")
        helper.setText(R.id.tvListenNum, "${item.listen_num}人收听")
        helper.getView<ImageView>(R.id.ivImg).loadRoundImage(mContext, R.mipmap.ic_default_home_exhall, item.ext_group_image, 155, 210)
    }
}
