/*
 * Groups one time string with its VisitOrderTimelist and a list of text-and-color entries.
 */
package com.calvonex.smart.gjbwg.bean

data class VisitOrderTimeInfo(
    var time: String,
    var timelist: VisitOrderTimelist, //时间状态
    var info: List<VisitOrderInfoBean> //具体时间信息
)
