/*
 * A process-wide facade over the bound MusicService. Each control is forwarded to mService. While
 * mService is null, a control does nothing or returns a default: not playing, not complete, speed
 * 1, and duration and position 0. The facade also keeps the current track id, readable even
 * without a service. prepare sets it, and the service sets it again when playback starts.
 */
package com.calvonex.frame.hdplayer

import com.calvonex.frame.hdplayer.model.MusicTrack

/**
 * 播放入口：由播放服务播放，未连上服务时不播放
 */
object HDExoPlayer {

    var mService: MusicService? = null

    /**
     * -1 means no track.
     */
    private var currentTrackId = -1

    fun prepare(track: MusicTrack, playNow: Boolean) {
        // The id is recorded even when no service is connected, so the track is never actually
        // prepared.
        currentTrackId = track.id
        mService?.prepare(track, playNow)
    }

    fun play() {
        mService?.play()
    }

    fun pause() {
        mService?.pause()
    }

    fun seekTo(position: Long) {
        mService?.seekTo(position)
    }

    fun isPlaying(): Boolean = mService?.isPlaying() ?: false

    fun isComplete(): Boolean = mService?.complete ?: false

    fun setSpeed(speed: Float) {
        mService?.changeSpeed(speed)
    }

    fun getCurrentSpeed(): Float = mService?.speed ?: 1f

    fun getDuration(): Long = mService?.getDuration() ?: 0L

    fun getPosition(): Long = mService?.getPosition() ?: 0L

    fun getCurrentTrackId(): Int = currentTrackId

    fun setCurrentTrackId(id: Int) {
        currentTrackId = id
    }
}
