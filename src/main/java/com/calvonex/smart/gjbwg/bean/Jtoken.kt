/*
 * Wraps a single mutable String, jtoken, in a data class.
 */
package com.calvonex.smart.gjbwg.bean

data class Jtoken(
    var jtoken:String
)
