package com.calvonex.smart.gjbwg.bean

/**
 * 功能说明：联系人
 */
data class TicketOrderList(
    val pt_id: String,
    val toi_card_num: String,
    val toi_cardtype_id: String,
    val toi_username: String,
    val td_tp_ids: List<String>
)
