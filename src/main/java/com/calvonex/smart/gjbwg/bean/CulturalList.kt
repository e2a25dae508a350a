package com.calvonex.smart.gjbwg.bean

//博物志列表
data class CulturalList(
    var count: Int,
    var page: Int,
    var per_page: Int,
    var page_count: Int,
    var list: List<CulturalBean>
)
