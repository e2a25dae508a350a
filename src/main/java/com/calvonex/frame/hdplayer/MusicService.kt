/*
 * Plays one track at a time with a MediaPlayer that each prepare creates anew. Every state change
 * goes out as a broadcast named com.calvonex.player.listener.<event>, carrying the duration and
 * position in milliseconds. While playing, a main-thread runnable repeats every second to send
 * changed and refresh the notification. play starts it, and pause, completion and destroy stop it.
 * Controls arrive through HDExoPlayer, which the service registers itself with on create and
 * clears on destroy. They also arrive through the notification button, which restarts the service
 * with a toggle action.
 */
package com.calvonex.frame.hdplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.RemoteViews
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.platform.hdplayer.R

/**
 * 后台播放服务：用系统 MediaPlayer 播放，以广播 com.calvonex.player.listener.* 通知页面，
 * 通知栏显示当前音频并可暂停或继续
 */
class MusicService : Service() {

    /**
     * Gives clients in the same process direct access to this service instance.
     */
    inner class PlayerBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }

    private val binder = PlayerBinder()
    private var player: MediaPlayer? = null
    private var track: MusicTrack? = null
    /**
     * True from onPrepared until an error or the next prepare. MediaPlayer forbids reading the
     * duration or position before it is prepared, so those readers check this first.
     */
    private var prepared = false
    /**
     * Set when a track finishes. prepare and play clear it again.
     */
    var complete = false
    var speed = 1f
        private set
    private val handler = Handler(Looper.getMainLooper())
    private val progress = object : Runnable {
        override fun run() {
            // The loop stops rescheduling itself once playback is no longer running.
            if (isPlaying()) {
                send("changed")
                notifyTrack()
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        // Registering here makes the facade work before the bind callback arrives.
        HDExoPlayer.mService = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ACTION_TOGGLE == intent?.action) {
            if (isPlaying()) pause() else play()
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(progress)
        player?.release()
        player = null
        // Clears the facade only while it still points at this instance.
        if (HDExoPlayer.mService == this) HDExoPlayer.mService = null
        super.onDestroy()
    }

    fun prepare(track: MusicTrack, playNow: Boolean) {
        this.track = track
        // The old player is released first. Clearing prepared makes calls made during the new
        // preparation be ignored.
        player?.release()
        prepared = false
        complete = false
        val mp = MediaPlayer()
        player = mp
        mp.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
        mp.setOnPreparedListener {
            prepared = true
            // Without playNow, only changed is sent, so pages can show the new duration.
            if (playNow) play() else send("changed")
        }
        mp.setOnCompletionListener {
            complete = true
            handler.removeCallbacks(progress)
            send("completed")
            notifyTrack()
        }
        mp.setOnErrorListener { _, _, _ ->
            prepared = false
            send("error")
            true
        }
        try {
            mp.setDataSource(track.url)
            send("buffering")
            mp.prepareAsync()
        } catch (e: Exception) {
            send("error")
        }
    }

    fun play() {
        val mp = player ?: return
        // play before preparation is ignored. playNow starts playback once preparation finishes.
        if (!prepared) return
        complete = false
        // 开播的即当前音频：页面在完成广播里清掉的编号，下一首开播时回来
        track?.let { HDExoPlayer.setCurrentTrackId(it.id) }
        mp.start()
        // Speed is applied after start. Setting a non-zero speed on a paused MediaPlayer would
        // start it, so changeSpeed only stores the value while paused.
        applySpeed()
        send("play")
        send("changed")
        notifyTrack()
        // The pending tick is removed first, so only one progress loop runs.
        handler.removeCallbacks(progress)
        handler.postDelayed(progress, 1000)
    }

    fun pause() {
        if (isPlaying()) {
            player?.pause()
            handler.removeCallbacks(progress)
            send("pause")
            notifyTrack()
        }
    }

    fun seekTo(position: Long) {
        if (prepared) {
            player?.seekTo(position.toInt())
            send("changed")
        }
    }

    fun changeSpeed(speed: Float) {
        this.speed = speed
        if (isPlaying()) applySpeed()
    }

    private fun applySpeed() {
        val mp = player ?: return
        // PlaybackParams needs API 23. Older devices play at normal speed.
        if (Build.VERSION.SDK_INT >= 23) {
            mp.playbackParams = PlaybackParams().setSpeed(speed)
        }
    }

    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    /**
     * Returns the duration in milliseconds, or 0 until the track is prepared.
     */
    fun getDuration(): Long = if (prepared) player!!.duration.toLong() else 0L

    fun getPosition(): Long = if (prepared) player!!.currentPosition.toLong() else 0L

    /**
     * For example, send("pause") broadcasts the action com.calvonex.player.listener.pause.
     */
    private fun send(event: String) {
        sendBroadcast(Intent("com.calvonex.player.listener.$event")
                .putExtra("duration", getDuration())
                .putExtra("position", getPosition()))
    }

    /**
     * 通知栏：标题、进度与播放暂停按钮
     */
    private fun notifyTrack() {
        val current = track ?: return
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val views = RemoteViews(packageName, R.layout.notification)
        views.setImageViewResource(R.id.img, R.drawable.ic_music_note_black_24dp)
        views.setTextViewText(R.id.title, current.title)
        // For example, a position of 65000 ms and a duration of 3725000 ms show as
        // "01:05/1:02:05".
        views.setTextViewText(R.id.position, ControllerUtil.stringForTime(getPosition()) + "/" + ControllerUtil.stringForTime(getDuration()))
        views.setImageViewResource(R.id.imgbtn_playstatus, if (isPlaying()) R.drawable.exo_pause else R.drawable.exo_play)
        // The button restarts this service with ACTION_TOGGLE, and onStartCommand then flips
        // between play and pause.
        views.setOnClickPendingIntent(R.id.imgbtn_playstatus, PendingIntent.getService(this, 0,
                Intent(this, MusicService::class.java).setAction(ACTION_TOGGLE), PendingIntent.FLAG_IMMUTABLE))
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            // The low-importance channel makes no sound. Creating a channel that already exists
            // leaves it unchanged.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, CHANNEL)
        } else {
            Notification.Builder(this)
        }
        // The notification is ongoing only while playing, so the user can swipe it away once
        // playback is paused.
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_launcher).setContent(views).setOngoing(isPlaying()).build())
    }

    companion object {
        private const val ACTION_TOGGLE = "com.calvonex.player.toggle"
        private const val CHANNEL = "player"
        private const val NOTIFICATION_ID = 1
    }
}
