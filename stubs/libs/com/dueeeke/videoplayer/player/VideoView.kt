// Stand-in for DKPlayer (com.dueeeke.videoplayer): a player view over android.widget.VideoView.
package com.dueeeke.videoplayer.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.MediaController

class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val player = android.widget.VideoView(context)
    private var wasPlaying = false

    init {
        addView(player, LayoutParams(-1, -1, Gravity.CENTER))
    }

    /** Opens the video (prepared, not started). */
    fun setUrl(url: String?) {
        if (url != null) player.setVideoURI(Uri.parse(url))
    }

    /** The controller shows over the video and drives it. */
    fun setVideoController(controller: MediaController?) = player.setMediaController(controller)

    fun start() = player.start()

    fun pause() {
        wasPlaying = player.isPlaying
        player.pause()
    }

    /** Plays again only if it was playing when paused. */
    fun resume() {
        if (wasPlaying) player.start()
    }

    fun release() = player.stopPlayback()

    /** Never full screen here, so back is not consumed. */
    fun onBackPressed() = false
}
