package com.calvonex.smart.gjbwg.bean

/**
 * Groups one map's roads; each inner list is one separate polyline.
 */
data class PointRoadBean (

    var map_id: Int,

    /**
     * Road polylines on the map, each a list of coordinates.
     */
    var road_info: List<List<CoordinateBean>>
)
