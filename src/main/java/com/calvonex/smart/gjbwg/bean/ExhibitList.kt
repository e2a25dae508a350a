/*
 * Holds one exhibit entry with its cate_id and list image size, with the size stored as strings.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitList(
    val cate_id: Int,
    val exhibit_id: Int,
    val exhibit_name: String,
	val list_img:String,
	val list_img_height:String,
	val list_img_width:String
)
