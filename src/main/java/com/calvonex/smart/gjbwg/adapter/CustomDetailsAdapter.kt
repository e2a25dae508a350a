/*
 * Keeps the chosen exhibition-hall ids in selects, in the order they were first chosen; each bind
 * reads that list to set ivSelect's selected state, and item taps toggle entries in it.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.CusRoadListBean
import com.calvonex.smart.gjbwg.tool.loadRoundImage

/**
 * 创建自定义路线：展厅列表，点一下选中/取消，getSelects 按选中顺序给出 eg_id
 */
class CustomDetailsAdapter : BaseQuickAdapter<CusRoadListBean, BaseViewHolder>(R.layout.item_custom_details) {
    private val selects = mutableListOf<Int>()

    /**
     * Returns the live list, so later taps show through in what callers hold.
     */
    fun getSelects(): List<Int> = selects

    fun setSetlectin(egId: Int) {
        if (!selects.contains(egId)) selects.add(egId)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: CusRoadListBean) {
        helper.setText(R.id.tvTitle, item.eg_name)
        helper.setText(R.id.tvPlace, item.ext_group_place)
        helper.getView<ImageView>(R.id.ivImg).loadRoundImage(mContext, R.mipmap.ic_default_home_exhall, item.ext_group_image, 155, 210)
        helper.getView<ImageView>(R.id.ivSelect).isSelected = selects.contains(item.eg_id)
        helper.itemView.setOnClickListener {
            // remove returns false when the id was absent, so one tap deselects and the next
            // reselects at the end: taps on 5, 3, 5 leave [3].
            if (!selects.remove(item.eg_id)) selects.add(item.eg_id)
            notifyItemChanged(helper.adapterPosition)
        }
    }
}
