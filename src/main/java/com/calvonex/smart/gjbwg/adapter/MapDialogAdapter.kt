/*
 * Lists service names in a dialog and colors the row at myPosition with home_top, and all other
 * rows with cm_black_p.
 */
package com.calvonex.smart.gjbwg.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionServiceBean

class MapDialogAdapter : BaseQuickAdapter<ExhibitionServiceBean, BaseViewHolder>(R.layout.item_dialog_service) {


    var myPosition: Int = 0

    override fun convert(helper: BaseViewHolder, item: ExhibitionServiceBean) {
        helper.setText(R.id.tvT, item.name)

        // adapterPosition counts any header rows, so notifyPosition must receive a position from
        // the same numbering. The default of 0 highlights the first row.
        if (myPosition == helper.adapterPosition)
            helper.setTextColor(R.id.tvT, mContext.resources.getColor(R.color.home_top))
        else
            helper.setTextColor(R.id.tvT, mContext.resources.getColor(R.color.cm_black_p))
    }


    fun notifyPosition(position: Int) {
        this.myPosition = position
        this.notifyDataSetChanged()
    }
}
