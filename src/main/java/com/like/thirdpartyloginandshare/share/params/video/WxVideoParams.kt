package com.like.thirdpartyloginandshare.share.params.video

import android.graphics.Bitmap

import com.like.thirdpartyloginandshare.share.params.ShareParams

/**
 * 微信分享视频所需参数的格式。
 */
data class WxVideoParams(
        val title: String,//视频标题
        val description: String,//视频描述
        val videoUrl: String,//视频的URL
        val thumbBmp: Bitmap//视频缩略图
) : ShareParams
