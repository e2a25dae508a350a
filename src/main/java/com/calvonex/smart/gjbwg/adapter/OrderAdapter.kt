/*
 * Binds TicketorderMsg items into order rows with date, order number, order time, amount and
 * status text, with each of these labels prefixed by fixed text.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.TicketorderMsg

class OrderAdapter : BaseQuickAdapter<TicketorderMsg, BaseViewHolder>(R.layout.item_order) {
    override fun convert(helper: BaseViewHolder?, item: TicketorderMsg?) {
        helper?.getView<TextView>(R.id.tvOderDate)?.text = item?.t_date
        helper?.getView<TextView>(R.id.tvOrederNum)?.text = "订单编号 ${item?.order_sn}"
        helper?.getView<TextView>(R.id.tvPlaceOrderTime)?.text = "下单时间 ${item?.add_time}"
        helper?.getView<TextView>(R.id.tvPriceNum)?.text = "订单金额 ${item?.order_amount}"
        helper?.getView<TextView>(R.id.tvOrderState)?.text = item?.order_status_show
        // Registers the detail button so the owning screen's item child click listener receives it
        // with the row position.
        helper?.addOnClickListener(R.id.tvOrderDetail)
    }
}
