/*
 * Holds one mutable pair of strings: a text and its color.
 */
package com.calvonex.smart.gjbwg.bean

data class VisitOrderInfoBean(
    var text: String,
    var color: String
)
