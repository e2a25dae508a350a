/*
 * Holds uid, username and api_token, all Strings; equality compares all three.
 */
package com.calvonex.smart.gjbwg.bean

data class UserJwt(var uid: String, var username: String, var api_token: String)
