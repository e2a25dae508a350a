/*
 * Holds one page of ExhibitAudio entries along with the paging counters.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitAllAudioBean(
    val count: Int,
    val list: List<ExhibitAudio>,
    val page: Int,
    val page_count: Int,
    val per_page: Int
)
