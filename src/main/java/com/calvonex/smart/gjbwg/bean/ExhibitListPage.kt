package com.calvonex.smart.gjbwg.bean

/**
 * 文物列表其他节点
 */
data class ExhibitListPage(
        val count: Int,
        val list: List<ExhibitList>,
        val page: Int,
        val page_count: Int,
        val per_page: Int
)
