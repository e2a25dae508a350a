package com.calvonex.smart.gjbwg.bean

/**
 * Status and flag fields are plain Ints. Nothing here limits them to the listed codes.
 */
data class Comment (
    var nickname:String,
    var avatar:String,
    var com_content:String,
    var com_title:String,
    var created_at:String,//时间
    var com_status_show:String,
    var obj_name:String,//记录里面名称
    var obj_img:String,//记录里面图片
    var com_type:Int,//记录类型
    var com_itemid:Int,//记录id
    var status:Int,//评论状态 0已删除 1未审核 2正常 3屏蔽
    var if_hot:Int,//是否热点评论 0否 1是
    var if_home:Int,//是否首页热评 0否 1是
    var review_mark:String,//审核备注
    var com_status:Int//微官微 0待审 1 已审
)
