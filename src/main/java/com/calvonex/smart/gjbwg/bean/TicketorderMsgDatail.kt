/*
 * Carries one ticket order's detail: the summary fields without people, plus can_refund, an
 * OrderMsg item list and last_pay_second.
 */
package com.calvonex.smart.gjbwg.bean

/**
 * Generated equality compares item lists element by element.
 */
data class TicketorderMsgDatail(
        var torder_id: Int,
        var order_sn: String,
        var add_time: String,
        var t_date: String,
        var time_period: String,
        var order_status: Int,
        var order_status_show: String,
        var order_create_type: String,
        var order_amount: String,
        var can_refund: Boolean,
        var item: List<OrderMsg>,
        var last_pay_second: Int


)
