/*
 * Holds a point as two Double values, x and y.
 */
package com.calvonex.smart.gjbwg.bean

data class CoordinateBean (
    var x:Double,
    var y:Double
)
