/*
 * Binds each sales point to item_cultural_location, with title and point_num as text and img_a
 * loaded as a rounded picture; the adapter adds no click listeners, so any item clicks come from
 * listeners the page sets on it.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.PointBean
import com.calvonex.smart.gjbwg.tool.loadRoundImage

/**
 * 文创售卖点：图片、名称、点位编号
 */
class CulturalLocationAdapter : BaseQuickAdapter<PointBean, BaseViewHolder>(R.layout.item_cultural_location) {
    override fun convert(helper: BaseViewHolder, item: PointBean) {
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvNum, item.point_num)
        helper.getView<ImageView>(R.id.ivImg).loadRoundImage(mContext, R.mipmap.ic_default_home_ex, item.img_a, 300, 200)
    }
}
