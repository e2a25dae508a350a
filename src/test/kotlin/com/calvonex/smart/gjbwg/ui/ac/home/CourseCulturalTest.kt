/*
 * Tests the cultural goods screens and the course audio list under Robolectric. The first test
 * checks the toast shown by rlJD, pages the goods list from 20 to 21 items by scrolling to its
 * last row, and opens the detail of item 20. The second starts a course's audio through
 * HDExoPlayer and changes its speed with the row's button. Rows are reached through row(), which
 * scrolls the RecyclerView and idles the main looper until the view holder exists.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.adapter.CulturalListAdapter
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseCulturalTest {

    /** The row at an adapter position, scrolled to and laid out */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        // Up to 100 turns of 20 ms looper time, 2 s in all, before the AssertionError naming the
        // position is thrown.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            findViewHolderForAdapterPosition(position)?.let { return it.itemView }
        }
        throw AssertionError("row $position not laid out")
    }

    @Test
    fun withoutTheJdAppItAsksForItAndTheGoodsListPagesToItsSecondPageAndAGoodOpensItsDetail() {
        Stub.server
        val cultural = Robolectric.buildActivity(CulturalActivity::class.java).setup().get()
        cultural.findViewById<View>(R.id.rlJD).performClick()
        assertEquals("请安装京东APP", ShadowToast.getTextOfLatestToast())
        cultural.findViewById<View>(R.id.tvToMore).performClick()
        val list = cultural.next(CulturalListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        val adapter = rv.adapter as CulturalListAdapter
        // 21 goods of type 1 at the stand-in server: 20 on the first page, one on the second
        waitFor { adapter.data.size == 20 }
        // Bringing the last row, position 19, into view is the step that leads to page 2 here; the
        // two seconds after it let that page arrive.
        rv.row(adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { adapter.data.size == 21 }
        assertEquals(2, list.mPage)

        val good = adapter.data[20]
        // The click listener is called directly, with a null view and position 20, the single good
        // of page 2.
        adapter.onItemClickListener.onItemClick(adapter, null, 20)
        val detail = list.next(CulturalDetailActivity::class.java)
        waitFor { detail.findViewById<TextView>(R.id.tvCulName).text.toString() == good.wc_name }
    }

    @Test
    fun aCoursesAudioPlaysAndItsSpeedChanges() {
        Stub.server
        startMusicService()
        // The course audio URL gets a 60000 ms length in the shadow media player so that playback
        // can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://appapi.course.example/files/audio.wav"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val course = Robolectric.buildActivity(CourseActivity::class.java).setup().get()
        val rv = course.findViewById<RecyclerView>(R.id.rv)
        waitFor { course.mAdapter.data.size == 2 }
        val second = course.mAdapter.data[1]
        // Adapter position 2 holds data[1], so one row comes before the data rows.
        rv.row(2).findViewById<View>(R.id.llItem).performClick()
        waitFor { HDExoPlayer.isPlaying() }
        assertEquals(second.gc_id, HDExoPlayer.getCurrentTrackId())

        val speed = rv.row(2).findViewById<Button>(R.id.btnSpeed)
        speed.performClick()
        // One click moves the speed to 1.5, shown as "X1.5" and set on the player.
        assertEquals("X1.5", speed.text.toString())
        assertEquals(1.5f, HDExoPlayer.getCurrentSpeed())
    }
}
