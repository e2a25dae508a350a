/*
 * Wraps a list of CusRoadExhibitBean with a separately stored integer count.
 */
package com.calvonex.smart.gjbwg.bean

data class CusRoadExhibitionBean(
    var exhibit: List<CusRoadExhibitBean>,
    var count: Int
)
