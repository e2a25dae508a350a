/*
 * Builds the content of a bottom dialog that picks an entry of the guide fragment's data and
 * applies it on confirm. A tap in the three-column grid only records the index in the fragment's
 * currentPosition and refreshes the adapter. The confirm button then reads that index to select a
 * tab, so the grid click must come first.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MapDialogAdapter
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

class BottomDialogConvertListener(private val fragment: GuideFragment) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.getView<ImageView>(R.id.imgCancel).setOnClickListener { dialog.dismiss() }
        // Confirm first calls showHide and addMark with the current scale, then selects the tab
        // for the chosen index; the size check skips selection when there are no tabs.
        holder.getView<TextViewBiao>(R.id.tvConfirm).setOnClickListener {
            fragment.showHide()
            fragment.addMark(fragment.currentScale)
            if (fragment.tabs.size > 0) {
                fragment.view!!.findViewById<XTabLayout>(R.id.tabLayout).selectTab(fragment.tabs[fragment.currentPosition])
            }
            dialog.dismiss()
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.rvDialog)
        recyclerView.layoutManager = GridLayoutManager(fragment._mActivity, 3)
        val mapAdapter = MapDialogAdapter()
        mapAdapter.bindToRecyclerView(recyclerView)
        mapAdapter.setNewData(fragment.datas)
        // Passes the index already stored on the fragment, so reopening the dialog starts from the
        // last choice.
        mapAdapter.notifyPosition(fragment.currentPosition)
        mapAdapter.setOnItemClickListener { _, _, position ->
            if (fragment.currentPosition != position) {
                fragment.currentPosition = position
                mapAdapter.notifyPosition(position)
            }
        }
    }

}
