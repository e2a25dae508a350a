package com.calvonex.basic.bean

import org.litepal.crud.LitePalSupport

/**
 * 自定义的搜索记录类（包含了字符串类型的参数）
 * @param str               字符串参数
 */
data class SearchRecordB(var str: String) : LitePalSupport()
