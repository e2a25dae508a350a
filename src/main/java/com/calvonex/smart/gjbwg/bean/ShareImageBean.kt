package com.calvonex.smart.gjbwg.bean

/**
 * 分享信息
 */
data class ShareImageBean(
    val bg_url: String,
    val img_url: String
)
