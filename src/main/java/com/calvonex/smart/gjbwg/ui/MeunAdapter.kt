/*
 * Shows ThemeBean entries as text labels and colors the one whose theme_name matches the stored
 * selection differently from the rest. Callers set the selection with setSelString and the
 * background flag with setIsExhibit, then refresh the list so that convert runs again.
 */
package com.calvonex.smart.gjbwg.ui

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ThemeBean

class MeunAdapter(val id: Int = R.layout.item_menu) : BaseQuickAdapter<ThemeBean, BaseViewHolder>(id) {

    private var isExhibit = false
    private var mSelMenu = ""
    override fun convert(helper: BaseViewHolder, item: ThemeBean) {
        val view = helper.getView<TextView>(R.id.tv_menu)
        if (mSelMenu == item.theme_name) {
            view.setTextColor(Color.parseColor("#ff8a2b2d"))
        } else {
            view.setTextColor(Color.parseColor("#ff333333"))
        }
        view.text = item.theme_name
        if(isExhibit) {
            view.setBackground(mContext.getDrawable(R.color.bg_menu))
        }
    }

    fun setSelString(selMenu: String) {
        mSelMenu = selMenu
        // One fixed label never matches an entry directly, so it is swapped for another label
        // before convert compares names.
        if ("展览类别" == mSelMenu) {
            mSelMenu = "全部临展"
        }
    }

    fun setIsExhibit(isExhibit: Boolean) {
        this.isExhibit = isExhibit
    }
}
