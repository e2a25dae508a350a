package com.calvonex.smart.gjbwg.bean

/**
 * 创建线路成功返回结果
 */
data class RoadSuccess(
        var route_id: Int
)
