/*
 * Callback pair: onSuccess with the value, or onError with code and message.
 */
package com.calvonex.smart.gjbwg.repository.callback

/**
 * <p>
 *
 *
 * 网络请求结果回调接口
 */
interface OnResultCallBack<T> {

    fun onSuccess(t: T)

    fun onError(code: Int, errorMsg: String)

}
