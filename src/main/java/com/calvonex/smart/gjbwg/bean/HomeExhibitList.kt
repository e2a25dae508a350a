/*
 * Holds a mutable list of ExhibitList items together with an Int page_count.
 */
package com.calvonex.smart.gjbwg.bean

data class HomeExhibitList(
    var list: MutableList<ExhibitList>,
    var page_count:Int
)
