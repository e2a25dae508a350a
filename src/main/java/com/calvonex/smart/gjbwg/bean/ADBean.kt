/*
 * Ad resource url and type, with an int jump type and its content.
 */
package com.calvonex.smart.gjbwg.bean

data class ADBean(
    val jump_content: String,
    val jump_type: Int,
    val resource_type: String,
    val resource_url: String
)
