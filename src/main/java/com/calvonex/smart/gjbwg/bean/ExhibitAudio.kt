/*
 * Holds one exhibit's audio entry, with its image width and height kept as strings rather than
 * numbers.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitAudio(
    val audio: String,//音频地址
    val audio_time: String,//音频总时长
    val exhibit_id: Int,
    val exhibit_name: String,
    val listen_num: Int,
    val list_img: String,//图片地址
    val list_img_width: String,
	val list_img_height: String
)
