package com.calvonex.smart.gjbwg.bean

/**
 * 搜索-全部
 */
data class SearchALL(
        var exhibition: MutableList<SearchHot>,
        var exhibit: MutableList<SearchHot>,
        var collection: MutableList<SearchHot>
)
