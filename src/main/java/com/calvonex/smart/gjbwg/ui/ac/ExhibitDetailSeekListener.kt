/*
 * Seeks the shared HDExoPlayer to the point matching the bar's progress, read as a fraction of the
 * duration.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.smart.gjbwg.view.TimeProgressView

internal object ExhibitDetailSeekListener: TimeProgressView.OnSeekBarChangeListener {
    /**
     * For example, progress 0.25 with a duration of 200000 seeks to 50000, and toLong drops any
     * fraction.
     */
    override fun onProgressChanged(progress: Float)
        = HDExoPlayer.seekTo((progress * HDExoPlayer.getDuration()).toLong())
}
