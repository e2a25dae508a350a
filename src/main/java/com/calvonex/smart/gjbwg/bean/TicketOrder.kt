package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

/**
 * 功能说明：取票成功
 */
data class TicketOrder(var torder_id: Int,var order_sn: String, var order_status: Int, var order_msg: String) : Serializable
