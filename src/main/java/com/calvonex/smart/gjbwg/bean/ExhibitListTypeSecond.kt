package com.calvonex.smart.gjbwg.bean

/**
 * 文物类型 二级
 */
data class ExhibitListTypeSecond(
        val cate_id: Int,
        val cate_name: String,
        val parent_id: Int
)
