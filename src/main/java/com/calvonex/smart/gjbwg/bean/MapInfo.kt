package com.calvonex.smart.gjbwg.bean

/**
 * Map size and origin are whole numbers, while MapExhibitBean points use Double coordinates.
 */
data class MapInfo (
/**
 *地图id
 */
var map_id: Int,
/**
 *地图名称
 */
var map_name: String,
/**
 *地图宽度 ;
 */
var width: Int,
/**
 *地图高度 ;
 */
var height: Int,
/**
 *地图原点坐标x
 */
var core_x: Int,
/**
 *地图原点坐标y
 */
var core_y: Int,
/**
 *描边地图的url地址
 */
var map_path: String,
/**
 *png透明背景描边地图的url地址
 */
var png_map_path: String,
/**
 *左上角图标
 */
var left_top_img: String,
/**
 *左上角大图标
 */
var left_top_img_big: String,
var wp_map_path: String
)
