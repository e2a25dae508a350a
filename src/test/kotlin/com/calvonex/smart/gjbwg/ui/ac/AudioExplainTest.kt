/*
 * Drives the audio guide from start to finish under Robolectric. The real MusicService is started
 * and bound, ShadowMediaPlayer plays 60-second clips, and the tests watch the static state of
 * HDExoPlayer (whether it is playing and the current track id) while screens are built in turn.
 * Simulated time on the main looper (idleFor) takes the place of real playback: when it runs past
 * a clip's length, the player moves on to the next track. HDExoPlayer's track id and the
 * isListenSet and isLock flags last for the whole process, so tests either set them first or reset
 * them in @After.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ExhibitionVoiceAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionVoiceAdapterNew
import com.calvonex.smart.gjbwg.ui.ac.guide.GuideListActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.GuidePlayDetailActivity
import com.calvonex.smart.gjbwg.ui.fragment.guide.GuideFragment
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.base.isLock
import com.calvonex.smart.gjbwg.bean.ExhibitionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
class AudioExplainTest {

    @Test
    fun anExhibitionsAudioShowsTheFloatingPlayerOnTheNextScreenAndThenPlaysTheNextOne() {
        Stub.server
        startMusicService()
        // ShadowMediaPlayer only plays sources registered under the exact string it is given, so
        // each audio URL is registered, double slash included, with a length of 60000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://app.example//files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://content.gallery.example//files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val intent = Intent(RuntimeEnvironment.getApplication(), ExhibitionVoicePlayActivity::class.java)
                .putExtra(ExhibitionVoicePlayActivity.VOICE_EG_ID, 1)
        val voice = Robolectric.buildActivity(ExhibitionVoicePlayActivity::class.java, intent).setup().get()
        val adapter = voice.findViewById<RecyclerView>(R.id.rv_voice_play).adapter as ExhibitionVoiceAdapterNew
        waitFor { adapter.data.size == 2 }
        // Play-all starts at the first row, so the current track id must equal that row's
        // exhibit_id.
        voice.findViewById<View>(R.id.tv_all_play).performClick()
        waitFor { HDExoPlayer.isPlaying() }
        val first = HDExoPlayer.getCurrentTrackId()
        assertEquals(adapter.data[0].exhibit_id, first)

        // The row tap opens ExhibitDetailActivity; next() builds the started intent as Android
        // would, so the floating player's state there comes from the shared player, not from this
        // screen.
        adapter.onItemClickListener.onItemClick(adapter, null, 0)
        val detail = voice.next(ExhibitDetailActivity::class.java)
        // The floating player is the grandparent view of its title, and it is visible because a
        // track is still playing.
        val float = detail.findViewById<View>(R.id.floatTitle).parent.parent as View
        assertEquals(View.VISIBLE, float.visibility)
        assertEquals(adapter.data[0].exhibit_name, detail.findViewById<TextView>(R.id.floatTitle).text.toString())
        // floatPlay toggles: the first tap pauses and the second resumes, which lets the playback
        // finish in the step below.
        detail.findViewById<View>(R.id.floatPlay).performClick()
        assertFalse(HDExoPlayer.isPlaying())
        detail.findViewById<View>(R.id.floatPlay).performClick()

        // 61 simulated seconds pass the 60000 ms clip length, so the first track completes and the
        // player starts the second; waitFor then confirms playback has started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { HDExoPlayer.isPlaying() }
        assertEquals(adapter.data[1].exhibit_name, detail.findViewById<TextView>(R.id.floatTitle).text.toString())
        // Two more seconds let the progress text refresh; its total part shows 60000 ms as 01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(detail.findViewById<TextView>(R.id.floatText).text.endsWith("/01:00"))
        // closing it stops the audio
        detail.findViewById<View>(R.id.floatClose).performClick()
        assertFalse(HDExoPlayer.isPlaying())
        // Closing also hides the player, and it becomes GONE rather than INVISIBLE.
        assertEquals(View.GONE, float.visibility)
    }

    @Test
    fun theGuideTabsHallListPagesAndAnExhibitionsPlayAllCountsEachListenAndGoesOn() {
        Stub.server
        startMusicService()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://app.example//files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The guide tab's fragment is only used once every main fragment has been added, so the
        // cast and the view!! below do not fail.
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        main.findViewById<RadioButton>(R.id.rbGuide).isChecked = true
        (main.mainFragments[2] as GuideFragment).view!!.findViewById<View>(R.id.tvExhi).performClick()
        // two to a page, so the three exhibitions of the stand-in take two pages
        val started = Robolectric.buildActivity(GuideListActivity::class.java, shadowOf(main).nextStartedActivity)
        // limit is set on the built but not yet created activity, so its very first load already
        // asks for pages of two.
        started.get().limit = 2
        val list = started.setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvView)
        val halls = rv.adapter as BaseQuickAdapter<*, *>
        waitFor { halls.data.size == 2 }
        // Scrolling to the last row makes the list load its next page, which adds the third hall.
        rv.scrollToPosition(halls.itemCount - 1)
        waitFor { halls.data.size == 3 }
        // The ids arrive in order with no repeats, so the two pages fit together without a gap or
        // an overlap.
        assertEquals(listOf(1, 2, 3), halls.data.map { (it as ExhibitionBean).eg_id })
        halls.onItemClickListener.onItemClick(halls, null, 0)

        val detail = list.next(GuidePlayDetailActivity::class.java)
        waitFor { detail.findViewById<RecyclerView>(R.id.rv_voice_play).adapter != null }     // set with the audios' answer
        val voices = detail.findViewById<RecyclerView>(R.id.rv_voice_play).adapter as ExhibitionVoiceAdapterNew
        // The list of audios and the exhibition name come from separate answers, so the test waits
        // for both before going on.
        waitFor { voices.data.size == 2 && detail.findViewById<TextView>(R.id.eg_name).text == "古代中国陈列" }
        // The listen counts are recorded before anything plays, so the check after reopening can
        // compare against them.
        val heard = voices.data.map { it.listen_num }
        detail.findViewById<View>(R.id.ivRight).performClick()
        // ivRight opens the share dialog, and its copyLink puts getShareLink() on the clipboard;
        // the link ends with the exhibition's eg_id.
        detail.dialogView().findViewById<View>(R.id.copyLink).performClick()
        val clip = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals(detail.getShareLink(), clip.toString())
        assertTrue(clip.endsWith("eg_id=1"))
        detail.findViewById<View>(R.id.tv_all_play).performClick()
        waitFor { HDExoPlayer.isPlaying() }
        assertEquals(voices.data[0].exhibit_id, HDExoPlayer.getCurrentTrackId())
        // As in the first test, running past 60 s finishes track one; the wait checks that track
        // two is now the one playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { HDExoPlayer.isPlaying() && HDExoPlayer.getCurrentTrackId() == voices.data[1].exhibit_id }
        assertEquals(voices.data[1].exhibit_name, detail.findViewById<TextView>(R.id.floatTitle).text.toString())
        // the one playing now is known: its row's play button pauses it
        voices.onItemChildClickListener.onItemChildClick(voices, null, 1)
        assertFalse(HDExoPlayer.isPlaying())
        // each one played in turn was counted: the screen opened again shows it
        val again = Robolectric.buildActivity(GuidePlayDetailActivity::class.java, detail.intent).setup().get()
        waitFor { again.findViewById<RecyclerView>(R.id.rv_voice_play).adapter != null }
        val counted = again.findViewById<RecyclerView>(R.id.rv_voice_play).adapter as ExhibitionVoiceAdapterNew
        waitFor { counted.data.size == 2 }
        assertEquals(heard.map { it + 1 }, counted.data.map { it.listen_num })
    }

    @Test
    fun anExhibitionsAudioTappedAgainWhilePlayingPauses() {
        Stub.server
        startMusicService()
        // The static current track is reset so that no row matches it, and the first tap below
        // starts playback instead of pausing.
        HDExoPlayer.setCurrentTrackId(-1)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://appapi.gallery.example//files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val detail = Robolectric.buildActivity(ExhibitionDetailActivity::class.java,
                Intent().putExtra(ExhibitionDetailActivity.EXHIBITION_ID, 1)).setup().get()
        val rv = detail.findViewById<RecyclerView>(R.id.rv_voice)
        // The adapter is set only when the answer arrives, so it is read as nullable until then.
        waitFor { (rv.adapter as ExhibitionVoiceAdapter?)?.data?.isNotEmpty() == true }
        val voices = rv.adapter as ExhibitionVoiceAdapter
        voices.onItemChildClickListener.onItemChildClick(voices, null, 0)
        waitFor { HDExoPlayer.isPlaying() }
        // The same child is tapped again while it plays; idle() runs the queued main-looper work
        // before the player state is checked.
        voices.onItemChildClickListener.onItemChildClick(voices, null, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(HDExoPlayer.isPlaying())
    }

    /** Both flags are kept for the whole process: the next test starts unlocked and without a headset */
    @After
    fun noHeadsetUnlocked() {
        isListenSet = false
        isLock = false
    }

    @Test
    fun theHeadsetSetsListeningAndTheScreenComingOnWhilePlayingShowsTheLockScreen() {
        Stub.server
        startMusicService()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://app.example//files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val app = RuntimeEnvironment.getApplication()
        // The permissions are granted before MainActivity is built, so it starts with them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The wired headset is reported as plugged in before MainActivity is created, and
        // isListenSet is true right after setup.
        app.getSystemService(AudioManager::class.java).isWiredHeadsetOn = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(isListenSet)
        // one headset out while the wired one is still in: listening stays allowed
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(isListenSet)
        // Once the wired headset also reports off, the same unplug broadcast clears isListenSet.
        app.getSystemService(AudioManager::class.java).isWiredHeadsetOn = false
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(isListenSet)
        // state 1 sets listening again.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(isListenSet)

        // not playing: the screen comes on as usual
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(main).nextStartedActivity)
        val voice = Robolectric.buildActivity(ExhibitionVoicePlayActivity::class.java,
                Intent(app, ExhibitionVoicePlayActivity::class.java).putExtra(ExhibitionVoicePlayActivity.VOICE_EG_ID, 1)).setup().get()
        val adapter = voice.findViewById<RecyclerView>(R.id.rv_voice_play).adapter as ExhibitionVoiceAdapterNew
        // Both audio rows have to be loaded before play-all, so playback starts from row 0.
        waitFor { adapter.data.size == 2 }
        voice.findViewById<View>(R.id.tv_all_play).performClick()
        waitFor { HDExoPlayer.isPlaying() }
        // A screen-on broadcast while audio is playing makes MainActivity start
        // ScreenLockActivity. peekNextStartedActivity waits without taking the intent, which
        // nextStartedActivity then takes.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val locked = Robolectric.buildActivity(ScreenLockActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val lock = locked.get()
        // The lock screen shows the title of the track playing, which is row 0.
        assertEquals(adapter.data[0].exhibit_name, lock.findViewById<TextView>(R.id.tvLockTitle).text.toString())
        lock.findViewById<View>(R.id.ivLockPlay).performClick()
        assertFalse(HDExoPlayer.isPlaying())
        // unlocked: the floating player follows the screens again
        lock.findViewById<View>(R.id.tvUnlock).performClick()
        assertTrue(lock.isFinishing)
        // isLock is only checked after destroy() has run the lock screen's teardown; finishing
        // alone is not waited on.
        locked.destroy()
        assertFalse(isLock)
    }
}
