/*
 * Ties the player service connection to an activity's lifecycle. onCreate both starts
 * MusicService, so it outlives the binding, and binds to it, and onDestroy unbinds. On connect,
 * the binder's service is published to HDExoPlayer, and on disconnect it is cleared.
 */
package com.calvonex.frame.hdplayer

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

/**
 * 启动并绑定播放服务，连上后交给 HDExoPlayer
 */
class PlayerConnectionDelegate(private val activity: Activity) : ServiceConnection {

    fun onCreate(savedInstanceState: Bundle?) {
        val intent = Intent(activity, MusicService::class.java)
        activity.startService(intent)
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    fun onDestroy() {
        activity.unbindService(this)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast holds because the service is local and returns its PlayerBinder.
        HDExoPlayer.mService = (service as MusicService.PlayerBinder).service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        HDExoPlayer.mService = null
    }
}
