package com.calvonex.basic.http

/**
 * 带错误信息与错误码的网络异常，HttpSubsciber 把两者交给 onError；服务器的错误即 ApiException
 */
open class HttpException(val errorMsg: String?, val errorCode: String?, message: String? = errorMsg) : RuntimeException(message)
