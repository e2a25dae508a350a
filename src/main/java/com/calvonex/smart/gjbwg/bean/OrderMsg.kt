/*
 * Pairs a username, card type and card number with a list of TicketMsg entries.
 */
package com.calvonex.smart.gjbwg.bean

data class OrderMsg(var toi_username:String,var card_type:String,var toi_card_num:String, var tickets:List<TicketMsg>)
