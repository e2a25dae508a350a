package com.calvonex.smart.gjbwg.bean

/**
 * 讲堂 详情
 * @property is_content Int 是否详情内容 0否 1是
 * @property content_url String 详情图片
 */
data class LectureHallDetail(var content_url: String, var is_content: Int)
