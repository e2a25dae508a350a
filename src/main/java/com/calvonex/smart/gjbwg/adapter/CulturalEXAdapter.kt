/*
 * Binds each CulturalBean in the cultural-products home row to item_cultural_ex, showing wc_name
 * as the title and loading img as a rounded picture; the row wires no click handling of its own.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.CulturalBean
import com.calvonex.smart.gjbwg.tool.loadRoundImage

/**
 * 文创首页的横向列表：图片和名称
 */
class CulturalEXAdapter : BaseQuickAdapter<CulturalBean, BaseViewHolder>(R.layout.item_cultural_ex) {
    override fun convert(helper: BaseViewHolder, item: CulturalBean) {
        helper.setText(R.id.tvTitle, item.wc_name)
        helper.getView<ImageView>(R.id.ivImg).loadRoundImage(mContext, R.mipmap.ic_default_home_ex, item.img, 300, 300)
    }
}
