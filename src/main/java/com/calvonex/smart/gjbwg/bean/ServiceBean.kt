package com.calvonex.smart.gjbwg.bean

/**
 * 观众服务
 */
data class ServiceBean(
        var show_type_id: Int,
        var title: String,
        var msg: String,
        var phone: String,
        var type_list: List<Service>,
        var point_list: MutableList<PointBean>
)
