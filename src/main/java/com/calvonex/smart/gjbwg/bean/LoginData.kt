/*
 * Serializable holder for a phone, a password and a _time string.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

/**
 * A plain class, so equals compares identity, not field values.
 */
class LoginData(var phone:String, var password: String,var _time:String):Serializable
