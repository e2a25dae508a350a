package com.calvonex.smart.gjbwg.ui.ac

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.view.View
import android.widget.TextView
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ExhibitionVoiceAdapterNew
import com.calvonex.smart.gjbwg.ui.ac.guide.GuideListActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.GuidePlayDetailActivity
import com.calvonex.smart.gjbwg.ui.fragment.guide.GuideFragment
import com.calvonex.basic.base.isListenSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://app.example//files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://content.gallery.example//files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val intent = Intent(RuntimeEnvironment.getApplication(), ExhibitionVoicePlayActivity::class.java)
                .putExtra(ExhibitionVoicePlayActivity.VOICE_EG_ID, 1)
        val voice = Robolectric.buildActivity(ExhibitionVoicePlayActivity::class.java, intent).setup().get()
        val adapter = voice.findViewById<RecyclerView>(R.id.rv_voice_play).adapter as ExhibitionVoiceAdapterNew
        waitFor { adapter.data.size == 2 }
        voice.findViewById<View>(R.id.tv_all_play).performClick()
        waitFor { HDExoPlayer.isPlaying() }
        val first = HDExoPlayer.getCurrentTrackId()
        assertEquals(adapter.data[0].exhibit_id, first)

        adapter.onItemClickListener.onItemClick(adapter, null, 0)
        val detail = voice.next(ExhibitDetailActivity::class.java)
        val float = detail.findViewById<View>(R.id.floatTitle).parent.parent as View
        assertEquals(View.VISIBLE, float.visibility)
        assertEquals(adapter.data[0].exhibit_name, detail.findViewById<TextView>(R.id.floatTitle).text.toString())
        detail.findViewById<View>(R.id.floatPlay).performClick()
        assertFalse(HDExoPlayer.isPlaying())
        detail.findViewById<View>(R.id.floatPlay).performClick()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { HDExoPlayer.isPlaying() }
        assertEquals(adapter.data[1].exhibit_name, detail.findViewById<TextView>(R.id.floatTitle).text.toString())
    }
}
