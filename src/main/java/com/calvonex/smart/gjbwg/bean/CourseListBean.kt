/*
 * Holds one course entry's fields as mutable properties; being a data class, it gets equals,
 * hashCode, copy and toString built from all nine constructor properties.
 */
package com.calvonex.smart.gjbwg.bean

data class CourseListBean(
        var title: String,
        var courser: String,
        var classwork: String,
        var playback: String,
        var gc_id: Int,
        var courser_img: String,
        var audio_url:String,
        var audio_time:Int,
        var courser_intro:String
)
