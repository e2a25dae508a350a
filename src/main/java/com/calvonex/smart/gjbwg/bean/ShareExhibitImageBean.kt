/*
 * Holds a share URL and image URL, both read-only after construction.
 */
package com.calvonex.smart.gjbwg.bean

data class ShareExhibitImageBean(
    val share_url: String,
    val img_url: String

)
