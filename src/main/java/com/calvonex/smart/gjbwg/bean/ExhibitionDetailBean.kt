/*
 * Holds one exhibition's detail data as a plain value type: text, media lists with their counts,
 * place and date, and H5 game fields. It declares no methods; equality, hashCode, copy and
 * toString are generated from its properties.
 */
package com.calvonex.smart.gjbwg.bean

/**
 * Every property is a non-null val with no default, so all must be supplied at construction and
 * none can change afterward; use copy() to get a changed instance.
 */
data class ExhibitionDetailBean(
        val audio: List<Audio>,
        val audio_num: Int,
        val content: String,
        val content_url: String,
        val eg_name: String,
        val ext_group_date: String,
        val ext_group_image: String,
        val ext_group_imags_list: List<String>,
        val ext_group_place: String,
        val ext_group_threed: String,
        val ext_group_thimg: String,
        val is_collection: Int,
        val price: Int,
        val type_name: String,
        val video: List<Video>,
        val video_num: Int,
        val exhibit: List<Exhibit>,
        val exhibit_num: Int,
        val if_trip: Int,
        val is_show_pos: String,
        val hall_ids: List<Int>,
        val url_cover: String,
        val h5_content_url: String,

        //h5导览游戏图片，跳转url，状态
        val game_cover: String,
        val h5_game_url: String,
        val status: Int,
        val is_in_exhibition: Int
)
