/*
 * Lock-screen activity that shows the current audio's title and its position and duration, toggles
 * play and pause, and closes on unlock. initUIData reads the starting state directly from
 * HDExoPlayer. After that, a broadcast receiver registered there keeps the time text and play icon
 * current. onDestroy unregisters the receiver and clears the shared isLock flag that initUIData
 * set.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.WindowManager
import com.calvonex.basic.base.isLock
import com.calvonex.basic.base.showTitle
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseNoPlayerActivity
import kotlinx.android.synthetic.main.activity_screen_lock.*

/**
 * 锁屏页：显示正在播放的语音，可暂停/播放，解锁后关闭
 */
class ScreenLockActivity : BaseNoPlayerActivity() {

    // Every registered action refreshes the play icon, but only the changed action updates the
    // time text, using its position and duration extras, which default to 0 when absent.
    private val mPlaybackStatus = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.calvonex.player.listener.changed") {
                tvLockTime.text = ControllerUtil.stringForTime(intent.getLongExtra("position", 0)) + "/" + ControllerUtil.stringForTime(intent.getLongExtra("duration", 0))
            }
            ivLockPlay.setImageResource(if (HDExoPlayer.isPlaying()) R.mipmap.left_play else R.mipmap.left_pause)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_screen_lock

    override fun initUIData() {
        // 锁屏期间浮窗不随页面切换
        isLock = true
        // Lets the page show over the keyguard and dismiss it.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        tvLockTitle.text = showTitle
        tvLockTime.text = ControllerUtil.stringForTime(HDExoPlayer.getPosition()) + "/" + ControllerUtil.stringForTime(HDExoPlayer.getDuration())
        ivLockPlay.setImageResource(if (HDExoPlayer.isPlaying()) R.mipmap.left_play else R.mipmap.left_pause)
        ivLockPlay.setOnClickListener { if (HDExoPlayer.isPlaying()) HDExoPlayer.pause() else HDExoPlayer.play() }
        tvUnlock.setOnClickListener { finish() }
        val f = IntentFilter("com.calvonex.player.listener.changed")
        f.addAction("com.calvonex.player.listener.play")
        f.addAction("com.calvonex.player.listener.pause")
        f.addAction("com.calvonex.player.listener.completed")
        registerReceiver(mPlaybackStatus, f)
    }

    override fun onDestroy() {
        super.onDestroy()
        isLock = false
        unregisterReceiver(mPlaybackStatus)
    }
}
