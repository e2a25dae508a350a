/*
 * Holds a title and its content text as two mutable string properties.
 */
package com.calvonex.smart.gjbwg.bean

data class PrivacyBean(
    var title: String,
    var content: String

)
