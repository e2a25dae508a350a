@file:JvmName("ApiExceptionKt")

package com.calvonex.smart.gjbwg.repository.exception

/**
 * @param resultCode 错误码
 * @param msg 错误信息
 *
 * @return 服务器返回的错误信息
 */
fun getApiExceptionMessage(resultCode: Int, msg: String): String {
        // Example: 405 and "x" give "405#x"; HttpSubscriber splits the result at '#'.
        return "$resultCode#$msg"
}
