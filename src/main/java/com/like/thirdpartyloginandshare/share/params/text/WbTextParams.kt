package com.like.thirdpartyloginandshare.share.params.text

import com.like.thirdpartyloginandshare.share.params.ShareParams

/**
 * 微博分享所需参数。
 */
data class WbTextParams(val text: String = "") : ShareParams
