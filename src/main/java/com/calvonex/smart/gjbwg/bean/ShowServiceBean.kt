/*
 * Data class pairing a mutable MapBean list with a single ServiceBean.
 */
package com.calvonex.smart.gjbwg.bean

data class ShowServiceBean(var map_list: MutableList<MapBean>, var service_info: ServiceBean)
