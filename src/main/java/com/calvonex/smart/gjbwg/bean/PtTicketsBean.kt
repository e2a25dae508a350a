/*
 * Holds one ticket's id, name, ticket_desc, td_tp_id and Double price; Java-serializable.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class PtTicketsBean(
    var ticket_id: Int,
    var ticket_name: String,
    var ticket_desc: String,
    var td_tp_id: Int,
    var ticket_price: Double
) : Serializable
