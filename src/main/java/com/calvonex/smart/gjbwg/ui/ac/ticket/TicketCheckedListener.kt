/*
 * Keeps the shared outer.nowPtTickets list, reached through parent, in step with one ticket
 * checkbox: checking adds the ticket and unchecking removes it.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.widget.CompoundButton

import com.calvonex.smart.gjbwg.bean.PtTicketsBean

/**
 * 勾选或取消门票时，更新当前选中的门票集合
 */
internal class TicketCheckedListener(private val item: PtTicketsBean, private val parent: RadioCheckedListener
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            parent.outer.nowPtTickets.element.add(item)
        } else {
            // A ticket that is not in the list is skipped, so unchecking it leaves the list
            // unchanged.
            if (parent.outer.nowPtTickets.element.contains(item)) {
                parent.outer.nowPtTickets.element.remove(item)
            }
        }
    }
}
