/*
 * Pairs a user id and name with an API token; all fields are mutable.
 */
package com.calvonex.smart.gjbwg.bean

data class APITokenBean (var uid: Int, var username: String, var api_token: String)
