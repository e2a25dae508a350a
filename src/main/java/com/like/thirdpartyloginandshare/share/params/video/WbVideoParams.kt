package com.like.thirdpartyloginandshare.share.params.video

import android.net.Uri

import com.like.thirdpartyloginandshare.share.params.ShareParams

/**
 * 微博分享视频所需参数。
 */
data class WbVideoParams(
        val videoUri: Uri,//视频地址
        val text: String = ""//视频的说明文字：可以是空字符串，但不能是null
) : ShareParams
