package com.calvonex.smart.gjbwg.bean

/**
 * 线路展览列表数据
 */
data class RoadExhibitionListBean(
        var exhibition_id: String,
        var exhibition_name: String,
        var num: String = "0",
        var go_exhibition: String
)
