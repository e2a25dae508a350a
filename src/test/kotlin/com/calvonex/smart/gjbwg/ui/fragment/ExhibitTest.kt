package com.calvonex.smart.gjbwg.ui.fragment

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.bean.ExhibitList
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ExhibitListAdapter
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.waitFor
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExhibitTest {

    @Test
    fun secondLevelCategoryShowsItsExhibitsAndTheDetailPlaysItsAudio() {
        Stub.server
        startMusicService()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://content.gallery.example//files/audio.wav"),
                ShadowMediaPlayer.MediaInfo(60000, 0))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rbExhibit).isChecked = true
        val fragment = main.supportFragmentManager.fragments.first { it is ExhibitFragment }
        val view = { id: Int -> fragment.view!!.findViewById<View>(id) }
        val list = { (view(R.id.rv_exhibit) as RecyclerView).adapter as ExhibitListAdapter }
        val names = { list().data.map { it.exhibit_name } }
        waitFor { (view(R.id.sl_tabs) as XTabLayout).getTabAt(2) != null && names().size == 4 }

        (view(R.id.sl_tabs) as XTabLayout).let { it.selectTab(it.getTabAt(1)) }
        waitFor { names() == listOf("青花瓷瓶", "彩陶罐") && (view(R.id.sl_tabs_second) as XTabLayout).getTabAt(1) != null }
        assertEquals(View.VISIBLE, view(R.id.ll_second_sl).visibility)
        (view(R.id.sl_tabs_second) as XTabLayout).let { it.selectTab(it.getTabAt(1)) }
        waitFor { names() == listOf("彩陶罐") }

        list().onItemClickListener.onItemClick(list() as BaseQuickAdapter<*, *>, null, 0)
        val detail = main.next(ExhibitDetailActivity::class.java)
        waitFor { detail.findViewById<View>(R.id.cv_play).visibility == View.VISIBLE }
        assertEquals("藏品详情", detail.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        waitFor { HDExoPlayer.getDuration() == 60000L }
        detail.findViewById<View>(R.id.iv_play).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(HDExoPlayer.isPlaying())
        detail.findViewById<View>(R.id.iv_time_up).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(HDExoPlayer.getPosition() >= 15000)
        detail.findViewById<View>(R.id.btn_speed).performClick()
        assertEquals("X1.5", detail.findViewById<Button>(R.id.btn_speed).text.toString())
        assertEquals(1.5f, HDExoPlayer.getCurrentSpeed())
    }
}
