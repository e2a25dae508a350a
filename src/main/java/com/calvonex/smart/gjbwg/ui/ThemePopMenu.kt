/*
 * Shows a full-width drop-down popup that lists themes in a three-column grid backed by a
 * MeunAdapter. The constructor inflates the layout, wires up the grid and gives the adapter its
 * first selection and list. showPopWindow then toggles the popup. Tapping an item stores it,
 * passes it to the caller's callback, updates the highlight and closes the popup.
 */
package com.calvonex.smart.gjbwg.ui

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ThemeBean

class ThemePopMenu(context: Context, selMenu: ThemeBean, themeBeans: List<ThemeBean>) : PopupWindow() {
    private val menus = themeBeans
    private val mAdapter = MeunAdapter()
    private var mSelMenu = selMenu
    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_pop_window_menu, null)
        this.contentView = view
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // With both flags set, a touch outside the popup or a back press closes it.
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.update()
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val rvMenu = view.findViewById<RecyclerView>(R.id.rv_menu)
        rvMenu.layoutManager = GridLayoutManager(context, 3)
        rvMenu.adapter = mAdapter
        mAdapter.setSelString(mSelMenu.theme_name)
        mAdapter.setNewData(menus)
    }

    fun showPopWindow(callBak : (ThemeBean) -> Unit, anchor: View, selMenu : String) {
        // A call made while the popup is showing just closes it, and the selection argument is
        // then ignored.
        if (!this.isShowing) {
             showAsDropDown(anchor)
            mAdapter.setSelString(selMenu)
             mAdapter.notifyDataSetChanged()
            // The listener is replaced each time the popup opens, so taps call the callback passed
            // to the most recent showPopWindow call.
            mAdapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    mSelMenu = mAdapter.data[position]
                    callBak(mSelMenu)
                    mAdapter.setSelString(mSelMenu.theme_name)
                    dismiss()
                }
            }
        } else {
            this.dismiss()
        }
    }
}
