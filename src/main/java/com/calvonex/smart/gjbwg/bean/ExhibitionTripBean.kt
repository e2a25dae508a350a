package com.calvonex.smart.gjbwg.bean

/**
 * 时间轴列表实体类
 */
data class ExhibitionTripBean(
val etrip_id :Int,
val trip_time: String
)
