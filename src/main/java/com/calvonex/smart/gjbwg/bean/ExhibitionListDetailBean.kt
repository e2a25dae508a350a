/*
 * Holds one exhibition-group record with sixteen non-null properties, each required at
 * construction.
 */
package com.calvonex.smart.gjbwg.bean

/**
 * Only content_url is var, so it alone can change after construction.
 */
data class ExhibitionListDetailBean (
    val eg_id :Int,
    val eg_name:String,
    val tag : String,
    val egt_id:Int,
    val egt_name : String,
    val egth_id : Int,
    val end_time:String,
    val ext_group_image:String,
    val if_home:Int,
    val if_hot:Int,
    val start_time:String,
    val status:Int,
    val ext_group_place:String,
    val ext_group_date:String,
    val status_msg:String,
    var content_url:String
)
