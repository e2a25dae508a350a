/*
 * Holds two text fields together as one Serializable value, so Java serialization can write it
 * whole.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class TicketTextTip(
        var bottom_show: String,
        var yiqing_text_tip: String
) : Serializable
