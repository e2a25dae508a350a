/*
 * Data class pairing a non-null MapInfo with a non-null PointInfo.
 */
package com.calvonex.smart.gjbwg.bean

data class DataBean(
    var map_info: MapInfo,
    var point_info: PointInfo
)
