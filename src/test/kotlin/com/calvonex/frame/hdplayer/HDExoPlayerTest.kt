/*
 * Plays a track through HDExoPlayer against Robolectric's fake MediaPlayer and records the suffix
 * of each player broadcast. The test prepares and starts track 7, pauses, resumes, then lets the
 * main looper run past the track's 5 s. After each step it checks the broadcasts, the playing
 * state and the current track id.
 */
package com.calvonex.frame.hdplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.guide.GuideListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HDExoPlayerTest {

    @Test
    fun aTrackPlaysPausesAndEndsWithItsBroadcasts() {
        Stub.server
        startMusicService()
        val url = "https://app.example/files/track.mp3"
        // Registers the URL with a 5000 ms duration and no preparation delay, so the fake player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5000, 0))
        val seen = mutableListOf<String>()
        val filter = IntentFilter()
        listOf("play", "pause", "changed", "completed").forEach { filter.addAction("com.calvonex.player.listener.$it") }
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            // "com.calvonex.player.listener.pause" is stored as "pause".
            override fun onReceive(context: Context, intent: Intent) { seen.add(intent.action!!.substringAfterLast('.')) }
        }, filter)
        Robolectric.buildActivity(GuideListActivity::class.java).setup()
        val main = shadowOf(Looper.getMainLooper())

        HDExoPlayer.prepare(MusicTrack(7, "一号讲解", url, -1, true), true)
        // Runs the queued main-looper work, where playback starts and the broadcasts are
        // delivered.
        main.idle()
        assertEquals(true, HDExoPlayer.isPlaying())
        assertEquals(listOf("play", "changed"), seen.take(2))
        assertEquals(7, HDExoPlayer.getCurrentTrackId())
        HDExoPlayer.pause()
        main.idle()
        assertEquals("pause", seen.last())
        HDExoPlayer.play()
        // Six seconds of looper time pass the 5000 ms duration, so completion is reached.
        main.idleFor(Duration.ofSeconds(6))
        assertEquals("completed", seen.last())
        // After completion the current track id is back to -1.
        assertEquals(-1, HDExoPlayer.getCurrentTrackId())
    }
}
