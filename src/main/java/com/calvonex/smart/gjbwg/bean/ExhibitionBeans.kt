/*
 * Holds one exhibition record as a mutable data class, with map id, x and y coordinates kept as
 * strings, media strings and eg_ fields.
 */
package com.calvonex.smart.gjbwg.bean

/**
 * All sixteen properties are non-null with no defaults, so callers must pass each one. Equality
 * and hashCode use every property, so mutating one changes the hash.
 */
data class   ExhibitionBeans(

        var exhibition_id: Int,
        var exhibition_name: String,
        var map_id: Int,
        var audios: String,
        var img: String,
        var x: String,
        var y: String,
        var eg_id: Int,
        var eg_name: String,
        var poiImg: String,
        var totalNum: Int,
        var eg_type: String,
        var eg_des: String,
        var audios_time: String,
        var go_exhibition: String,
        var content_url:String
)
