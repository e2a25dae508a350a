/*
 * Serializable data class of five mutable lists, of which only closed_date and opened_date may be
 * null.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class TicketDate(
    var yy_date: MutableList<YyDateBean>,
    var tps: MutableList<TpsBean>,
    var closed_pre_week: MutableList<String>,
    var closed_date: MutableList<String>?,
    var opened_date: MutableList<String>?
):Serializable{
}
