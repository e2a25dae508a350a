package com.calvonex.smart.gjbwg.bean

/**
 * All four fields are non-null Strings, so type and jump values stay as raw text.
 */
data class HomeCarouselBean (
    var resource_url: String,//资源地址
    var resource_type: String,//类型
    var jump_type: String,//跳转方式
    var jump_content: String,//跳转内容
)
