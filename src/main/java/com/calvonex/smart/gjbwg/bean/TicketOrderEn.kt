package com.calvonex.smart.gjbwg.bean

/**
 * 功能说明：提交参数封装
 */
data class TicketOrderEn(
    val td_tp_id: String,
    val list: List<TicketOrderList>
)
