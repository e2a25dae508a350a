/*
 * Mutable data class; exhibition_total_num and visit_time are held as strings, beside four lists.
 */
package com.calvonex.smart.gjbwg.bean

data class CusRoadDetailsBean(
    var map_list: List<MapBean>,
    var exhibition_total_num: String,
    var visit_time: String,
    var exhibition_list: List<RoadExhibitionBean>,
    var road_data: List<PointRoadBean>,
    var eg_list: List<EgList>
)
