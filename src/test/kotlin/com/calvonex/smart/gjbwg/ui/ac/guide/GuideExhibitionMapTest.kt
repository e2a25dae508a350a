/*
 * Tests the guide map under Robolectric. In the first test, beacon readings are fed through
 * Poller.beacons and a BleObserver listener: each non-empty reading is counted and the next
 * period's beacons are swapped in, so 10002 and 10001 alternate for five periods and an empty list
 * follows. The map must then move to voice item 1, play its audio through HDExoPlayer, show its
 * name and centre the scaled tile view on its x and y. The second test enters the map from a
 * detail screen and checks that the hall entered is the selected tab, and that picking the first
 * tab loads exhibition 1.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.observer.OnBleChangeListener
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.waitFor
import com.privilin.sdk.config.Poller
import com.privilin.sdk.locate.PriviLin
import org.junit.Assert.assertEquals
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
class GuideExhibitionMapTest {

    @Test
    fun theBeaconHeardThreeTimesInFivePeriodsCentresItsExhibitAndPlaysItWithAHeadsetIn() {
        // Stored settings are cleared so that values saved by another test in this JVM take no
        // part.
        AppConfig.clear()
        Stub.server
        startMusicService()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // This is shared top-level state, so it is set back to false before the asserts.
        isListenSet = true
        // Each heard period: the strongest beacon in range leads; 10020 is out of range and is dropped.
        val periods = listOf(10002, 10001, 10002, 10001, 10002).map { listOf(PriviLin(it, 1, -60, 2.0), PriviLin(10020, 1, -40, 1.0)) }
        var heard = 0
        val switcher = object : OnBleChangeListener {
            override fun onBeaconsChange(beacons: MutableList<PriviLin>?) {
                // heard counts only non-empty readings. Once all five periods are used, getOrElse
                // hands out an empty list, so the map hears nothing more.
                if (!beacons.isNullOrEmpty()) heard++
                Poller.beacons = periods.getOrElse(heard) { ArrayList() }
            }
            override fun onNumChange(num: Int, rssi: Int, distance: Double) {}
        }
        // The first period is in place before the listener is registered, so the very first
        // reading already carries 10002.
        Poller.beacons = periods[0]
        BleObserver.registerBleChangeListener(switcher)
        // The extras ExhibitionDetailActivity passes on "enter": hall_ids[0], eg_id, eg_name.
        val intent = Intent(app, GuideExhibitionMapActivity::class.java).putExtra(GuideExhibitionMapActivity.EXHIBITION_ID, 1)
                .putExtra(GuideExhibitionMapActivity.EG_ID, 1).putExtra(GuideExhibitionMapActivity.EG_NAME, "展览")
        val controller = Robolectric.buildActivity(GuideExhibitionMapActivity::class.java, intent).setup()
        val map = controller.get()
        // Playback state is read only once both voice items and a tile view exist; the map starts
        // on item 0.
        waitFor { map.mVoiceData.size == 2 && map.tileView != null }
        assertEquals(0, map.curPlayPos)
        // Item 1's audio gets a 60000 ms length and no preparation delay in the shadow media
        // player, so that track can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(map.mVoiceData[1].audio), ShadowMediaPlayer.MediaInfo(60000, 0))
        // The poller hears once a real second; the main looper's clock runs faster.
        val deadline = System.currentTimeMillis() + 40000
        // Each turn advances real time and looper time: the 50 ms sleep lets the poller run, and
        // 200 ms of looper time runs the map's posted work. After 40 s the loop stops and the
        // asserts below decide.
        while (!(map.curPlayPos == 1 && HDExoPlayer.isPlaying()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        // Two more seconds of looper time let posted view work settle before the tile view's
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The listener, beacons and flag are reset before any assert, so a failed assert leaves
        // none of them behind for later tests.
        BleObserver.unregisterBleChangeListener(switcher)
        Poller.beacons = ArrayList()
        isListenSet = false
        val bean = map.mVoiceData[1]
        assertEquals(listOf(1, bean.exhibit_id, true), listOf(map.curPlayPos, HDExoPlayer.getCurrentTrackId(), HDExoPlayer.isPlaying()))
        assertEquals(bean.exhibit_name, map.findViewById<TextView>(R.id.tvName).text.toString())
        val tile = map.tileView!!
        assertTrue(tile.scale > 2f)
        // The view centre in map units is (scroll + half the size) / scale. For example, scrollX
        // 900, width 200 and scale 2.5 give 400, which must be within 2 of bean.x.
        assertEquals(bean.x, (tile.scrollX + tile.width / 2.0) / tile.scale, 2.0)
        assertEquals(bean.y, (tile.scrollY + tile.height / 2.0) / tile.scale, 2.0)
        controller.pause().stop().destroy()
    }

    @Test
    fun theHallEnteredIsTheSelectedTabSoTheOtherHallsTabLoadsThatHall() {
        Stub.server
        val app = RuntimeEnvironment.getApplication()
        // 青铜器专题展 is shown in hall 3, which shares 1F with hall 1
        val detail = Robolectric.buildActivity(ExhibitionDetailActivity::class.java,
                Intent(app, ExhibitionDetailActivity::class.java).putExtra(ExhibitionDetailActivity.EXHIBITION_ID, 3)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_name).text == "青铜器专题展" }
        // btn_enter starts the map with the extras the detail screen chose for exhibition 3.
        detail.findViewById<View>(R.id.btn_enter).performClick()
        val map = detail.next(GuideExhibitionMapActivity::class.java)
        waitFor { map.bannerDatas.size == 2 && map.tileView != null }
        val tabs = map.findViewById<XTabLayout>(R.id.tabLayout)
        // The selected tab's exhibition must be 3, and only one voice item is loaded for that
        // hall.
        assertEquals(listOf(3, 1), listOf(map.bannerDatas[tabs.selectedTabPosition].exhibition_id, map.mVoiceData.size))
        tabs.selectTab(tabs.getTabAt(0))
        // Waits until the map's exhibitionId is 1 and a tile view is present.
        waitFor { map.exhibitionId == 1 && map.tileView != null }
    }
}
