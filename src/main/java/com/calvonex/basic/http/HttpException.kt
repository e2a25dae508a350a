package com.calvonex.basic.http

/**
 * 带错误信息与错误码的网络异常，HttpSubsciber 把两者交给 onError
 */
class HttpException(val errorMsg: String?, val errorCode: String?) : RuntimeException(errorMsg)
