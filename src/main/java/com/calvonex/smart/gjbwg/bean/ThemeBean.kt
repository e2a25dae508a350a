/*
 * Immutable data class pairing an integer egth_id with a string theme_name.
 */
package com.calvonex.smart.gjbwg.bean

data class ThemeBean(val egth_id: Int, val theme_name: String)
