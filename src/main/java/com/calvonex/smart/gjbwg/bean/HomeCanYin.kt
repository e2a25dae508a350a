/*
 * Mutable holder wrapping a single list of HomeCarouselBean carousel entries.
 */
package com.calvonex.smart.gjbwg.bean

data class HomeCanYin(
    var carousel: List<HomeCarouselBean>
)
