/*
 * Holds two image strings; both are var, so callers may reassign them.
 */
package com.calvonex.smart.gjbwg.bean

data class ShowDetailsBean(
    var img1: String,
    var img2: String
)
