package com.calvonex.smart.gjbwg.bean

/**
 * 观众服务
 */

data class Service(
        var title: String,
        var list_img: String,
        var type_id: Int
)
