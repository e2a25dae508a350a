/*
 * Data record for one route, holding its numbers, visit time, id list and image.
 */
package com.calvonex.smart.gjbwg.bean

data class CusRoadBean(
    var route_id: Int,
    var dispaly_num : String,
    var exhibit_num : Int,
    var visit_time : String,
    var dispaly_id_arr: List<Int>,
    var list_img: String
)
