/*
 * Holds a page of ExhibitionBean items with paging counters, and every field can be reassigned.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitDetailsBean (
    var count: Int,
    var list: List<ExhibitionBean>,
    var page: Int,
    var per_page: Int,
    var page_count: Int
)
