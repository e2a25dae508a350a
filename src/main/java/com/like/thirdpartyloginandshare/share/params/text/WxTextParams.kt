package com.like.thirdpartyloginandshare.share.params.text

import com.like.thirdpartyloginandshare.share.params.ShareParams

/**
 * 微信分享所需参数的格式
 */
data class WxTextParams(
        val text: String//文本
) : ShareParams
