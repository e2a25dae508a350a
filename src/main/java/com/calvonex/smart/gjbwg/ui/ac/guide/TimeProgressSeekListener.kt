/*
 * Seeks HDExoPlayer to a fraction of the duration: progress 0.25 on a 200000 duration seeks to
 * 50000.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.smart.gjbwg.view.TimeProgressView

object TimeProgressSeekListener : TimeProgressView.OnSeekBarChangeListener {

    override fun onProgressChanged(progress: Float) {
        HDExoPlayer.seekTo((progress * HDExoPlayer.getDuration()).toLong())
    }
}
