/*
 * Holds a news item's title and time as an immutable pair of non-null strings.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionNewsBean (
    val title: String,
    val time: String
)
