/*
 * Pairs two lists, and both are var, so either list can be swapped after construction.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionPositionBean (
    var map_list: List<MapBean>,
    var display_list: List<ExBean>
)
