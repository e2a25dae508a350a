/*
 * Mutable holder for one exhibit entry; its image width and height are kept as Strings, while
 * scale is a Float.
 */
package com.calvonex.smart.gjbwg.bean

data class HomeExhibitListBean(
    var exhibit_id:Int,
    var exhibit_name:String,
    var list_img:String,
    var list_img_width:String,
    var list_img_height:String,
    var cate_id:Int,
    var scale:Float
)
