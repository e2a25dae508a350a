package com.calvonex.smart.gjbwg.bean

/**
 * 创建自定义路线
 */
data class CreateCusRoadBean(
        var count : Int,
        var list : MutableList<CusRoadListBean>
)
