/*
 * Serializable holder of a Boolean flag plus mutable PtDataBean and CardTypeBean lists.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

class TicketDetailWrite(
    var isIs_night_show: Boolean,
    var pt_data: MutableList<PtDataBean>,
    var cardtype: MutableList<CardTypeBean>
):Serializable{
}
