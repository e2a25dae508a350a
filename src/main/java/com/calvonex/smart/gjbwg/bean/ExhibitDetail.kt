/*
 * Holds one exhibit's record as plain immutable-by-default fields: text, image and media links,
 * counters, Int-typed flags, and position strings, with no behaviour beyond what a data class
 * generates.
 */
package com.calvonex.smart.gjbwg.bean

/**
 * Generated equals, hashCode, copy and toString cover every constructor property, including the
 * three lists. Only new_list and video_list are var, so just those two can be replaced after
 * construction. Because detail_img and video_list are mutable lists, changing their contents also
 * changes equality and hashCode, which matters if an instance sits in a hash-based set or map.
 */
data class ExhibitDetail(val audio: String,
                         val audio_time: String,
                         val cate_id: Int,
                         val collection_num: Int,
                         val content: String,
                         val content_url: String,
                         val created_at: String,
                         val detail_img: MutableList<String>,
                         val cate_name:String,
                         val display_id: Int,
                         val exhibit_id: Int,
                         val exhibit_name: String,
                         val exhibition_id: Int,
                         val floor_id: Int,
                         val icon_img: String,
                         val is_bout: Int,
                         val is_collection: Int,
                         val is_search: Int,
                         val is_show: Int,
                         val list_img: String,
                         val list_img_height: String,
                         val list_img_width: String,
                         val out_exhibit_id: Int,
                         val place: String,
                        val sanwei_img:String,
                        val sanwei_url:String,
                         val set_order: Int,
                         val share_num: Int,
                         val size: String,
                         val updated_at: String,
                         val video_img: String,
                         val video_url:String,
                         val visit_num: Int,
                         val x: String,
                         val y: String,
                         val years: String,
                         val is_place:Int,
                         var new_list:List<ExhibitDetailArticle>,
                         var video_list: MutableList<ExhibitDetailVideo>)
