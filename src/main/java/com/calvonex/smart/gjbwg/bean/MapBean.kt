/*
 * Mutable data class describing one map by id, name, width, height and several path strings;
 * unlike the two lost-and-found classes it does not implement Serializable.
 */
package com.calvonex.smart.gjbwg.bean

data class MapBean(
        var map_id:Int,
        var map_name:String,
        var width:Int,
        var height:Int,
        var map_path:String,
        var png_map_path:String,
        var wp_map_path:String,
        var left_top_img:String,
        var left_top_img_big:String
)
