package com.calvonex.smart.gjbwg.bean

/**
 * 线路-展览列表
 */
data class RoadExhibitionBean(
        var exhibition_id: String,
        var exhibition_name: String,
        var map_id: Int,
        var x: Double,
        var y: Double,
        var eg_id: Int,
        var eg_name: String,
        var img: String,
        var exhibit_total_num: String,
        var exhibit_list: MutableList<RoadExhibitBean>
)
