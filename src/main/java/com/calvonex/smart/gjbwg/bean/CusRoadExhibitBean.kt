/*
 * Data class pairing an integer exhibit_id with its exhibit_name string.
 */
package com.calvonex.smart.gjbwg.bean

data class CusRoadExhibitBean(
    var exhibit_id: Int,
    var exhibit_name: String
)
