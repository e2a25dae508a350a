/*
 * Holds one video's cover, path and video_name as read-only strings.
 */
package com.calvonex.smart.gjbwg.bean

data class Video(val cover: String, val path: String, val video_name: String)
