/*
 * Holds one page of list items plus count and paging numbers.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionListBean(
    val count: Int,
    val list: List<ExhibitionListDetailBean>,
    val page: Int,
    val page_count: Int,
    val per_page: Int
)
