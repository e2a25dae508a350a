/*
 * Has PointBean's kinds of fields, but x and y are Double and type_id is absent; every property is
 * mutable.
 */
package com.calvonex.smart.gjbwg.bean

data class PointInfo(

        var point_id: Int,

        var point_num: String,

        var title: String,

        var map_id: Int,

        var x: Double,

        var y: Double,

        var list_img: String,

        var img_a: String,

        var img_b: String,

        var img: String
)
