/*
 * Holds user profile fields; sex, is_test and is_admin are Ints, not Booleans.
 */
package com.calvonex.smart.gjbwg.bean

data class UserInfo(var phone: String, var nickname: String, var avatar: String, var birthday: String,var sex:Int,var is_test:Int,var is_admin:Int)
