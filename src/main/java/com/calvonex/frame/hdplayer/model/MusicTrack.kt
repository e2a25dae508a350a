package com.calvonex.frame.hdplayer.model

/**
 * 一条音频：id 为讲解 id，cover 为封面资源（-1 为默认），online 为网络地址
 */
class MusicTrack(val id: Int, val title: String, val url: String, val cover: Int, val online: Boolean)
