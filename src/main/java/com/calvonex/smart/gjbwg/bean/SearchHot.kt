package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

/**
 * 搜索热词
 */

data class SearchHot(
        var sname: String,
        var type: Int,
        var item_id: Int,
        var search_id: Int,
        var img_src: String,
        var content_url: String
): Serializable
