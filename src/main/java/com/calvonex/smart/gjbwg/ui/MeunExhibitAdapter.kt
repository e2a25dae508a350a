/*
 * Works like the theme menu adapter, but for ExhibitListType items and matching on cate_name. The
 * selection is stored exactly as given, with no label substitution, so it must equal a cate_name
 * to highlight that entry.
 */
package com.calvonex.smart.gjbwg.ui

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitListType

class MeunExhibitAdapter(val id: Int = R.layout.item_menu) : BaseQuickAdapter<ExhibitListType, BaseViewHolder>(id) {
    private var isExhibit = false
    private var mSelMenu = ""
    override fun convert(helper: BaseViewHolder, item: ExhibitListType) {
        val view = helper.getView<TextView>(R.id.tv_menu)
        // Exact, case-sensitive equality decides the highlight, so an empty selection matches only
        // an item whose cate_name is empty.
        if (item.cate_name == mSelMenu) {
            view.setTextColor(Color.parseColor("#ff8a2b2d"))
        } else {
            view.setTextColor(Color.parseColor("#ff333333"))
        }
        view.text = item.cate_name
        if(isExhibit) {
            view.setBackground(mContext.getDrawable(R.color.bg_menu))
        }
    }

    fun setSelString(selMenu: String) {
        mSelMenu = selMenu;
    }

    fun setIsExhibit(isExhibit: Boolean) {
        this.isExhibit = isExhibit
    }
}
