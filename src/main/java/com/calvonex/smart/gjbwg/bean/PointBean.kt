/*
 * Mutable data class holding a point's identifiers, title, map id, integer coordinates and image
 * strings.
 */
package com.calvonex.smart.gjbwg.bean

data class PointBean (

    var point_num: String,

    var title: String,

    var map_id: Int,

    var x: Int,

    var y: Int,

    var img_a: String,

    var img_b: String,

    var point_id: Int,

    var type_id: String,

    var list_img: String,

    var img: String
)
