package com.calvonex.smart.gjbwg.bean

/**
 * 展览列表
 */
data class EgList(var eg_id: String,
                  var eg_name: String,
                  var img: String,
                  var exhibit_list: List<RoadExhibitBean>,
                  var exhibition_list: List<RoadExhibitionListBean>
)
