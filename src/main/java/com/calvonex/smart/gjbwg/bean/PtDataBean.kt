/*
 * Groups PtTicketsBean entries under a pt_id and pt_name, all Java-serializable.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class PtDataBean(
    var pt_id: Int,
    var pt_name: String,
    var pt_tickets: List<PtTicketsBean>
) : Serializable
