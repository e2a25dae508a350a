package com.calvonex.smart.gjbwg.bean

/**
 * 文物类型 一级
 */
data class ExhibitListType(
        val cate_id: Int,
        val parent_id: Int,
        val cate_name: String
)
