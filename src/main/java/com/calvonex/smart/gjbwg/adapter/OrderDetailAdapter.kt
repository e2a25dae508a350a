/*
 * Binds OrderMsg items into rows for one ticket holder, each with a nested vertical list of that
 * holder's tickets in a new TicketAdapter. Child clicks in the nested list are forwarded through
 * the two listener interfaces, with the ticket looked up by position in the same tickets list.
 */
package com.calvonex.smart.gjbwg.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.OrderMsg

class OrderDetailAdapter : BaseQuickAdapter<OrderMsg, BaseViewHolder>(R.layout.item_oderdatail) {
    /**
     * Both listeners are lateinit and must be set through setListener and setCodeListener before
     * any nested child click arrives.
     */
    lateinit var onCheckedListener: OnCheckedListener
    lateinit var onCodeClickListener: OnCodeClickListener
    var isChange = false
    override fun convert(helper: BaseViewHolder?, item: OrderMsg?) {
        helper?.getView<TextView>(R.id.tvTicketName)?.setText(item?.toi_username)
        helper?.getView<TextView>(R.id.tvCardNumber)?.setText(item?.toi_card_num)
        val recyclerView = helper?.getView<RecyclerView>(R.id.rvTicket)
        recyclerView?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        lateinit var ticketAdapter: TicketAdapter
        recyclerView?.let {
            ticketAdapter = TicketAdapter()
            it.adapter = ticketAdapter
        }
        item?.let {
            ticketAdapter.setNewData(it.tickets)
            // A fresh nested adapter is created on every bind, so refund mode has to be reapplied
            // each time from isChange.
            if (isChange) {
                ticketAdapter.setIsRefund(isChange)

            }
            Log.e("size", it.tickets.size.toString())
        }
        ticketAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.chxTicket -> {
                    if (item != null) {
                        // The checkbox's tag is cast to Boolean and passed as the checked state
                        // together with the ticket's titem_id.
                        onCheckedListener.checked(item.tickets[position].titem_id, view.tag as Boolean)
                    }
                }
                R.id.tvTicketCode -> {
                    onCodeClickListener.clicked(item!!.tickets[position].jp_qrcode, item!!.toi_username, item!!.toi_card_num, item!!.tickets[position].ticket_name)
                }


            }
        }
    }

    fun setListener(onCheckedListener: OnCheckedListener) {
        this.onCheckedListener = onCheckedListener
    }

    fun setCodeListener(onCodeClickListener: OnCodeClickListener) {
        this.onCodeClickListener = onCodeClickListener
    }

    /**
     * Only true is applied: once refund mode is on, passing false leaves it on. The full refresh
     * rebinds every row so each nested list picks up the mode.
     */
    fun setIsRefund(isRefund: Boolean) {
        if (isRefund) {
            this.isChange = isRefund
            notifyDataSetChanged()
        }
    }

    interface OnCodeClickListener {
        fun clicked(code: String, name: String, card: String, ticket_type: String)
    }

    interface OnCheckedListener {
        fun checked(titem_ids: String, checked: Boolean)
    }
}
