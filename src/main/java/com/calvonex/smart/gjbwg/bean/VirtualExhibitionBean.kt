/*
 * Pairs a count with a mutable VirtualBean list; nothing ties count to its size.
 */
package com.calvonex.smart.gjbwg.bean

data class VirtualExhibitionBean(val count: Int, val data: MutableList<VirtualBean>)
