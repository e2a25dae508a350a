/*
 * Binds each TicketMsg to an item_ticket row: name, price, visit status, an underlined pickup-code
 * link and a checkbox. The isRefund flag, switched on through setIsRefund, decides whether
 * refundable rows show their checkbox. Non-refundable rows always hide the checkbox and the code,
 * and grey their text. Taps on the checkbox and the code go to the adapter's child-click listener,
 * and the checkbox keeps its latest checked state in its view tag.
 */
package com.calvonex.smart.gjbwg.adapter

import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.TicketMsg

class TicketAdapter : BaseQuickAdapter<TicketMsg, BaseViewHolder>(R.layout.item_ticket) {

    /**
     * Read on every bind. Only setIsRefund(true) changes it, and nothing in this class sets it
     * back to false.
     */
    var isRefund = false
    override fun convert(helper: BaseViewHolder?, item: TicketMsg) {
        helper?.getView<TextView>(R.id.tvExhibitName)?.text = item.ticket_name
        Log.e("ticket_name", item.toString())
        helper?.getView<TextView>(R.id.tvTicketPrice)?.text = item.discount_price
        helper?.getView<TextView>(R.id.tvVisitStatus)?.text = item.toi_status_show

        helper?.addOnClickListener(R.id.chxTicket)
        //判断是否有取票码
        if (item.jp_qrcode.isNullOrEmpty()) {
            helper?.getView<TextView>(R.id.tvTicketCode)?.visibility = View.GONE
        } else {
            helper?.getView<TextView>(R.id.tvTicketCode)?.visibility = View.VISIBLE
        }
        helper?.addOnClickListener(R.id.tvTicketCode)
        //绘制下划线
        helper?.getView<TextView>(R.id.tvTicketCode)?.paint!!.flags = Paint.UNDERLINE_TEXT_FLAG

        //取出的值存入
        helper?.getView<CheckBox>(R.id.chxTicket)
                ?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    // A fresh listener is attached on every bind and replaces the one on the
                    // recycled view. The tag then holds a Boolean with the last checked state.
                    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                        helper?.getView<CheckBox>(R.id.chxTicket)?.tag = isChecked
                    }
                })

        // can_refund is checked first. For a non-refundable ticket the else branch hides the code
        // link even when jp_qrcode set it VISIBLE above.
        if (helper != null) {
            if (item.can_refund) { //如果能退票
                if (!isRefund) {
                    helper?.getView<CheckBox>(R.id.chxTicket)?.visibility = View.GONE
                } else {
                    helper?.getView<CheckBox>(R.id.chxTicket)?.visibility = View.VISIBLE
                }
            } else {
                helper.getView<CheckBox>(R.id.chxTicket)?.visibility = View.GONE
                helper.getView<TextView>(R.id.tvExhibitName)?.setTextColor(mContext.resources.getColor(R.color.common_grey_main))
                helper.getView<TextView>(R.id.tvTicketPrice)?.setTextColor(mContext.resources.getColor(R.color.common_grey_main))
                helper.getView<TextView>(R.id.tvVisitStatus)?.setTextColor(mContext.resources.getColor(R.color.common_grey_main))
                helper.getView<TextView>(R.id.tvTicketCode)?.setTextColor(mContext.resources.getColor(R.color.common_grey_main))
                helper.getView<TextView>(R.id.tvTicketCode)?.isClickable = false
                helper.getView<TextView>(R.id.tvTicketCode).visibility = View.GONE
            }
        }
    }

    //设置退票状态
    fun setIsRefund(rfund: Boolean) {
        // Passing false does nothing, so this method cannot leave refund mode.
        // notifyDataSetChanged rebinds every row so refundable rows show their checkbox.
        if (rfund) {
            isRefund = true
            notifyDataSetChanged()
        }
    }


}
