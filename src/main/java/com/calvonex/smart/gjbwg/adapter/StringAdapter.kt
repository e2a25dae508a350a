/*
 * Shows custom-route exhibits (CusRoadExhibitBean) in item_item_road rows as a numbered list, one
 * line per exhibit.
 */
package com.calvonex.smart.gjbwg.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.CusRoadExhibitBean

/**
 * 展品adapter
 */
class StringAdapter : BaseQuickAdapter<CusRoadExhibitBean, BaseViewHolder>(R.layout.item_item_road) {

    override fun convert(helper: BaseViewHolder, item: CusRoadExhibitBean) {
        // Numbering is 1-based: the item at adapter position 2 shows "3  " followed by its
        // exhibit_name.
        helper.setText(R.id.textView13, (helper.adapterPosition + 1).toString() + "  " + item.exhibit_name)
    }
}
