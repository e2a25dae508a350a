/*
 * Holds one map's size and image paths together with one exhibit's name, images and x/y position
 * on that map.
 */
package com.calvonex.smart.gjbwg.bean

/**
 * Every property is var, so equals and hashCode results change when any field is edited after the
 * object is stored in a hashed collection.
 */
data class ExhibitPositionBean(
        var map_id: Int,
        var map_name: String,
        var width: Int,
        var height: Int,
        var map_path: String,
        var png_map_path: String,
        var wp_map_path: String,
        var exhibit_id: Int,
        var exhibit_name: String,
        var icon_img: String,
        var x: Double,
        var y: Double,
        var detail_img: String
)
