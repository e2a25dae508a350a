/*
 * Bundles the map, exhibition, route, road and EgList lists with exhibition_total_num and
 * visit_time, both kept as Strings; route_list reuses RecommendBean entries.
 */
package com.calvonex.smart.gjbwg.bean

data class RoadDetailsBean(var map_list :List<MapBean>,
                           var exhibition_total_num :String,
                           var visit_time : String,
                           var exhibition_list: List<RoadExhibitionBean>,
                           var route_list : List<RecommendBean>,
                           var road_data : List<PointRoadBean>,
                           var eg_list : List<EgList>)
