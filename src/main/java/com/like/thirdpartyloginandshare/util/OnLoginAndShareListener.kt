package com.like.thirdpartyloginandshare.util

/**
 * 登录和分享后的回调
 */
interface OnLoginAndShareListener {
    /**
     * 请求操作已经成功
     */
    fun onSuccess()
    /**
     * 用户放弃当前操作
     */
    fun onCancel()
    /**
     * 请求发生错误
     */
    fun onFailure(errorMessage: String)
    /**
     * 获取到用户标识
     */
    fun onGetUid(uid: String)
}
