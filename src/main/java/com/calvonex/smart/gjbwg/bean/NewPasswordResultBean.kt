/*
 * Holds a username and an api_token together as one value.
 */
package com.calvonex.smart.gjbwg.bean

data class NewPasswordResultBean(var username: String,
                            var api_token: String) {

}
