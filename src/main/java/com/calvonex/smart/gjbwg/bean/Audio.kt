/*
 * Data holder for one exhibit's audio track; Gson fills it from JSON, and listen_num stays mutable
 * so the play count can change.
 */
package com.calvonex.smart.gjbwg.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson reads exhibit_name, audio and exhibit_id into audio_name, path and ega_id.
 */
data class Audio(
    @SerializedName("exhibit_name")
    val audio_name: String,  //音频名称
    val audio_time: Int,  //音频总时长
    var listen_num: Int,  //播放次数
    @SerializedName("audio")
    val path: String,  //音频地址
    @SerializedName("exhibit_id")
    val ega_id: Int,
    val list_img: String,
    val list_img_width: String,
    val list_img_height: String
);
