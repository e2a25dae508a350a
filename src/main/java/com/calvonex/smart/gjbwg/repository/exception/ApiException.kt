/*
 * Wraps a server error code and message in the base HttpException. The companion holds local codes
 * 1000 to 1003 for timeout, no connection, bad JSON and other failures, with user-facing texts for
 * the first three.
 */
package com.calvonex.smart.gjbwg.repository.exception

import com.calvonex.basic.http.HttpException

/**
 * 服务器错误码与错误信息，message 为 "code#msg"，由 HttpSubscriber 拆开；HttpSubsciber 交给 onError 的是 msg 与 "code#msg"
 */
class ApiException(code: Int, msg: String) : HttpException(msg, getApiExceptionMessage(code, msg), getApiExceptionMessage(code, msg)) {

    companion object {
        const val code_TimeOut = 1000
        const val code_UnConnected = 1001
        const val code_MalformedJson = 1002
        const val code_Default = 1003

        const val SOCKET_TIMEOUT_EXCEPTION = "网络连接超时，请检查您的网络状态，稍后重试"
        const val CONNECT_EXCEPTION = "网络连接异常，请检查您的网络状态"
        const val MALFORMED_JSON_EXCEPTION = "数据解析错误"
    }
}
