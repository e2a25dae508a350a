package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

/**
 * 用户信息
 */
data class UserProfile(var phone: String, var jtoken: String, var nickname: String, var avatar: String) : Serializable
