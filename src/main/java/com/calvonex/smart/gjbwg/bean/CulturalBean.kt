package com.calvonex.smart.gjbwg.bean

/**
 * 文化艺术品
 */
data class CulturalBean (
        var title : String,
        var img : String,
        var img_width : Int,
        var img_height : Int,
        var wc_id : Int,
        var wc_name : String,
        var img_list : String
)
