package com.calvonex.smart.gjbwg.bean

/**
 * 首页-搜索-展览列表
 */

data class SearchHomeExhibitListBean(
        var list: MutableList<HomeExhibitListBean>,
        var count: Int,
        var per_page: Int,
        var page_count: Int
)
