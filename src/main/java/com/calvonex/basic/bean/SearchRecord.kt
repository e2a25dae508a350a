package com.calvonex.basic.bean

/**
 * 自定义的搜索记录类（包含了字符串类型的list）
 * @param list              字符串类型的list
 */
data class SearchRecord(var list: MutableList<String>)
