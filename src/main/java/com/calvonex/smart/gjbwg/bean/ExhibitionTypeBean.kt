/*
 * Immutable record pairing an id and type_name with Int flags and a ThemeBean list.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionTypeBean(
    val egt_id: Int,
    val if_theme:Int,
    val theme:List<ThemeBean>,
    val type_name: String,
    val is_sel:Int,
    val is_sel_sort:Int
)
