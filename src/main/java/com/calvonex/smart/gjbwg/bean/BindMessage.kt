/*
 * Mutable holder pairing bind_uid with b_from; equality compares both fields.
 */
package com.calvonex.smart.gjbwg.bean

data class BindMessage(
    var bind_uid: Int,
    var b_from: String
)  //绑定接口用户信息字段
