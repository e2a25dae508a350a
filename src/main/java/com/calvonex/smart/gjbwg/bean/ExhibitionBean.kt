package com.calvonex.smart.gjbwg.bean

/**
 * 展览
 */

data class ExhibitionBean(
        var eg_id: Int,
        var eg_name: String,
        var content: String,
        var audio_num: Int,
        var listen_num: Int,
        var ext_group_image: String
)
