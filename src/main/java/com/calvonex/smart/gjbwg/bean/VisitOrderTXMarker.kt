/*
 * Holds a title, lon and lat as strings, the integer c_id, and two image strings.
 */
package com.calvonex.smart.gjbwg.bean

data class VisitOrderTXMarker(
    var title: String,
    var lon: String,
    var lat: String,
    var c_id: Int,
    var icon_img: String,
    var detail_img: String
)
