/*
 * Mutable data class with four lf_ fields; generated equals and hashCode use all four.
 */
package com.calvonex.smart.gjbwg.bean

data class PostLostFound (

    var lf_time: String,

    var lf_id: Int,

    var lf_sn: String,

    var lf_img: String
)
