package com.calvonex.smart.gjbwg.bean

/**
 * 地图上的展览
 */
data class ExBean(
        var  map_id: Int,
        var  x: Double,
        var  y: Double,
        var  eg_id: Int,
        var  eg_name: String,
        var  img: String
)
