/*
 * Serializable holder of three mutable strings; as a non-data class, equals compares identity.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

class SmsData(
    var phone: String,
    var action: String,
    var _time: String
):Serializable{

}
