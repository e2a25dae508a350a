/*
 * Data class grouping three mutable lists of MapBean, ExhibitionBeans and ServiceBean entries.
 */
package com.calvonex.smart.gjbwg.bean

data class ShowMapBean(
    var map_list: MutableList<MapBean>,
    var exhibition_list: MutableList<ExhibitionBeans>,
    var show_type_list: MutableList<ServiceBean>
)
