package com.calvonex.smart.gjbwg.bean

// 相关展览
data class AboutExhibitionBean (
    val count: Int,
    val list: List<ExhibitList>,
    val page: Int,
    val page_count: Int,
    val per_page: Int
)
