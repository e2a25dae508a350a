package com.calvonex.smart.gjbwg.bean

/**
 * 讨论
 */
data class DiscussBean(
        val avatar: String,
        val com_content: String,
        val created_at: String,
        val nickname: String,
        val uid: Int,
        val obj_name: String,
        val obj_img: String,
        val com_status_show: String,
        val com_type: Int
)
