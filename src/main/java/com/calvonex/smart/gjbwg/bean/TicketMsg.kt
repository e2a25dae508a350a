package com.calvonex.smart.gjbwg.bean

/**
 * 功能说明：电子票数据
 */
data class TicketMsg(
    var titem_id: String,
    var pt_name: String,
    var ticket_id: Int,
    var ticket_name: String,
    var discount_price: String,
    var can_refund: Boolean,
    var toi_status: Int,
    var jp_qrcode: String,
    var toi_status_show: String
)
