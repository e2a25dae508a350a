/*
 * Mutable data class holding one lost-and-found record; only String and Int fields, so Java
 * serialization can write it.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class LostFoundMsg (
        var lf_time:String,
        var lf_typename:String,
        var lf_id:Int,
        var lf_sn:String,
        var lf_img:String,
        var lf_mark:String
        ):Serializable{}
