/*
 * Data class nesting a CusRoadExhibitionBean under son, plus ids and image/place strings.
 */
package com.calvonex.smart.gjbwg.bean

data class CusRoadListBean(
    var son: CusRoadExhibitionBean,
    var eg_id: Int,
    var eg_name: String,
    var ext_group_image: String,
    var ext_group_place: String,
    var egt_id: Int
)
