/*
 * Holds a new_name and new_url pair as plain strings.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitDetailArticle(
    val new_name: String,
    val new_url: String
)
