package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

/**
 * 讲堂 列表
 * @property c_id Int 讲堂id
 * @property title String 标题
 * @property video_img String 视频图片
 * @property speaker String 主讲人
 * @property content String 简介
 * @property speak_date String 讲座日
 * @property week String 星期
 * @property speak_time String 讲座时间
 * @property video_url String 视频地址
 */
data class LectureListBean(var title: String, var speaker: String, var content: String, var c_id: Int, var speak_date: String, var speak_time: String, var week: String, var video_img: String, var video_url: String): Serializable
