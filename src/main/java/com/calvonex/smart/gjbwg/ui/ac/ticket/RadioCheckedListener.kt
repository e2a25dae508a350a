/*
 * Reacts to a visitor-type button being checked. It resets the shared selection on outer to that
 * type and rebuilds llTicket with one checkbox row per ticket. Each row gets a
 * TicketCheckedListener that points back here, so later changes to a checkbox update the same
 * outer.nowPtTickets list.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.PtDataBean

import kotlin.jvm.internal.Ref

/**
 * 选中某类参观者后，列出其对应的门票
 */
internal class RadioCheckedListener(private val dataBean: Ref.ObjectRef<PtDataBean?>,
                             val outer: AddPersonConvertListener,
                             private val rgTicketName: RadioGroup,
                             private val llTicket: LinearLayout) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Calls with isChecked false are ignored, so only a button becoming checked resets the
        // selection.
        if (isChecked) {
            outer.nowPtTickets.element.clear()// 每次操作都去掉原来的
            outer.nowPtData.element = dataBean.element// 每次操作都去掉原来的

            //门票  根据选择的门票 布局门票数量
            llTicket.removeAllViews()
            dataBean.element!!.pt_tickets.forEach {//该客人对应的门票
                val item = LayoutInflater.from(outer.activity).inflate(R.layout.item_rl_ticket, null)
                val cbName = item.findViewById<CheckBox>(R.id.cbName)
                val tvPrice = item.findViewById<TextView>(R.id.tvPrice)
                // The ticket with ticket_id 1 is checked, locked and added up front. Its listener
                // is attached only afterwards, so setting isChecked here does not add it a second
                // time.
                if (it.ticket_id == 1) {//默认选择成人门票
                    cbName.isChecked = true
                    cbName.isEnabled = false
                    outer.nowPtTickets.element.add(it)
                }
                cbName.text = it.ticket_name
                tvPrice.text = "${it.ticket_price}"
                llTicket.addView(item)
                cbName.setOnCheckedChangeListener(TicketCheckedListener(it, this))
            }
        }
    }
}
