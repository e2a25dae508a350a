/*
 * Mutable record with two Int fields, eg_id and status, and five String fields.
 */
package com.calvonex.smart.gjbwg.bean

data class HomeExhibitionListBean(
    var egt_name:String,
    var eg_id:Int,
    var eg_name:String,
    var ext_group_image:String,
    var status_msg:String,
    var status:Int,
    var content_url:String
)
