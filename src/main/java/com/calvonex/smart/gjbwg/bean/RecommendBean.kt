/*
 * Holds one route_list entry with title, route_id and two background-image strings, and is
 * Java-Serializable.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class RecommendBean (
        var title:String,
        var route_id:Int,
        var bg_img:String,
        var bg_img_title:String
): Serializable
