package com.calvonex.smart.gjbwg.bean

/**
 * 藏品列表
 */
data class Exhibit(
        val exhibit_id: Int,
        val exhibit_name: String,
        val list_img: String,
        val list_img_width: String,
        val list_img_height: String
)
