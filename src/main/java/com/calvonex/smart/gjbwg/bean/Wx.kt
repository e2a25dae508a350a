/*
 * Mutable user profile record; data-class equality, hashing and copy use all ten constructor
 * fields.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

/**
 * Java serialization of an instance also needs every runtime element of privilege to be
 * serializable.
 */
data class Wx(
        var city: String,
        var country: String,
        var headimgurl: String,
        var language: String,
        var nickname: String,
        var openid: String,
        var privilege: List<Any>,
        var province: String,
        var sex: Int,
        var unionid: String
) : Serializable
