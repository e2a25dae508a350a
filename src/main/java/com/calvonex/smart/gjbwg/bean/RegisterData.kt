/*
 * Holds phone, password, _time and smscode as Serializable strings, compared by reference.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

class RegisterData(var phone:String, var password:String, var _time:String, var smscode:String):Serializable
