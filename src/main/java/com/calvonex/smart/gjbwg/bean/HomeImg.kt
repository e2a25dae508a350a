/*
 * Mutable pair of Strings, img and url, with data-class equality and copy.
 */
package com.calvonex.smart.gjbwg.bean

data class HomeImg(
    var img:String,
    var url:String
)
