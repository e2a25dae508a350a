package com.calvonex.smart.gjbwg.bean

/**
 * 功能说明：订单密钥
 */
data class TicketOrderKey(
    val order_key: String,
    val _time: String
)
