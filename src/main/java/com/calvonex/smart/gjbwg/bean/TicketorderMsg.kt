/*
 * Carries one ticket order's summary as a mutable data class: status is kept both as an Int code
 * and a display string, and the amount is a String.
 */
package com.calvonex.smart.gjbwg.bean

data class TicketorderMsg(
        var torder_id : Int,
        var order_sn: String,
        var add_time: String,
        var t_date: String,
        var time_period: String,
        var order_status: Int,
        var order_status_show: String,
        var order_create_type: String,
        var order_amount: String,
        var people: Int
)
