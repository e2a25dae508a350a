/*
 * Holds two strings, video_img and video_url, for one video entry.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitDetailVideo(
    val video_img: String,
    val video_url: String
)
