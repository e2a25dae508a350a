/*
 * Holds a name, CardTypeBean, card number, PtDataBean and PtTicketsBean list; Java serialization
 * succeeds only if those nested values are Serializable too.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class PersonTicket(
        var name:String,
        var cardtype:CardTypeBean,
        var cardNum:String,
        var ptData:PtDataBean,
        var ptTickets:List<PtTicketsBean>):Serializable
