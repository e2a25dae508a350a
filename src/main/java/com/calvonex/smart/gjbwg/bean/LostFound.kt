package com.calvonex.smart.gjbwg.bean

/**
 * 访客 失物招领
 * page 页码
 * page_count  总页数
 * per_page 每页条数
 * count 总条数
 * lf_types 信息类型
 * list 返回数据
 */
data class LostFound(var count: Int, var list: MutableList<LostFoundMsg>, var page: Int, var lf_types: MutableList<LostFoundType>, var per_page: Int, var page_count: Int)
