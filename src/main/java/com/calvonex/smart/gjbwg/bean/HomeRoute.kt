/*
 * Mutable record of two Int fields, type and num, plus three Strings.
 */
package com.calvonex.smart.gjbwg.bean

data class HomeRoute(
    var type:Int,
    var title:String,
    var msg:String,
    var bg_img:String,
    var num:Int
)
