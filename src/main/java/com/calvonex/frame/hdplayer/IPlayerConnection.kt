/*
 * Implemented by screens that own a PlayerConnectionDelegate and give access to it.
 */
package com.calvonex.frame.hdplayer

/**
 * 持有播放服务连接的页面
 */
interface IPlayerConnection {
    fun getPlayerDelegate(): PlayerConnectionDelegate
}
