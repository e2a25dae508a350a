/*
 * Data class holding phone, nickname and jtoken, compared by value.
 */
package com.calvonex.smart.gjbwg.bean

data class RegisterBean(var phone:String,
                        var nickname:String,
                        var jtoken:String)
