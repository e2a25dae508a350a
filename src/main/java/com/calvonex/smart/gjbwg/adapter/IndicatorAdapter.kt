/*
 * Draws a row of page indicator dots whose items are ints. The dot whose value equals cuurrentPos
 * gets the selected drawable.
 */
package com.calvonex.smart.gjbwg.adapter

import android.util.Log
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R

class IndicatorAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_indicator) {


    var cuurrentPos = 0

    override fun convert(helper: BaseViewHolder, item: Int) {
        Log.e("cuurrentPos-------",cuurrentPos.toString()+"------"+helper.adapterPosition)
        // This compares the item value, not the row position, so the data must hold the page
        // numbers, for example 0 to 4 for five pages.
        if (item==cuurrentPos){
            helper.getView<ImageView>(R.id.imgIndicator).setImageResource(R.drawable.item_indicator_select)
        }else{
            helper.getView<ImageView>(R.id.imgIndicator).setImageResource(R.drawable.item_indicator_normal)
        }
    }


    fun changePosition(position: Int) {
        cuurrentPos = position
        notifyDataSetChanged()
    }
}
