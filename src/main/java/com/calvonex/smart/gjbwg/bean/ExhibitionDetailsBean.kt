/*
 * Holds one exhibition's title, route image and map (id, width, height, name, three paths), plus
 * its exhibit and display lists.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionDetailsBean(
    var exhibition_id: Int,
    var title: String,
    var route_img: String,
    var map_id:Int,
    var width:Int,
    var height:Int,
    var map_name: String,
    var map_path: String,
    var png_map_path: String,
    var wp_map_path: String,
    var exhibit_list: List<MapExhibitBean>,
    var display_exhibition_list: List<ExhibitionDisplayBean>
)
