/*
 * Robolectric tests of the guide map tab and the map screens against the Stub server's museum
 * data. The tests check floors, service categories, tiles, exhibit markers with their audio, and
 * the auto-explain setting. MainActivity is built, the test waits until every main fragment is
 * added, and then GuideFragment is taken at index 2 of mainFragments and inspected through its
 * public fields. Private state of TileView is read by reflection. One test points the gjbwg.server
 * system property at a failing address to reach the no-network line, then restores it before
 * retrying. MapShowActivity and the service map screens are also opened straight from intents or
 * from their list screens.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.RadioButton
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.calvonex.basic.base.AppConfig
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.GuideListActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapServiceActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapShowServiceActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.SetDetailsActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.WebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.MealActivity
import com.calvonex.smart.gjbwg.ui.ac.home.PublicServiceActivity
import com.calvonex.smart.gjbwg.ui.ac.home.TourGuideServiceActivity
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapShowActivity
import com.calvonex.smart.gjbwg.waitFor
import com.qozix.tileview.TileView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GuideTest {

    @Test
    fun floorsServicesAndExhibitLocation() {
        // The value is thrown away. The access only makes the Stub object initialise, if it has
        // not yet, before any screen sends requests.
        Stub.server
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // GuideFragment is taken from index 2 below, so every fragment must exist and be added
        // before the cast and the view lookups.
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        main.findViewById<RadioButton>(R.id.rbGuide).isChecked = true
        val guide = main.mainFragments[2] as GuideFragment
        waitFor { guide.tileView != null }
        // This order fixes the tab indexes used later: 餐饮 is 2 and 卫生间 is 4.
        assertEquals(listOf("展览", "文创商店", "餐饮", "服务设施", "卫生间"), guide.datas.map { it.name })
        // 1F holds halls 1 and 3, 2F hall 2
        assertEquals(2, guide.imgDatas.size)
        // Choosing the second floor must switch mapId to 2 and leave one marker.
        guide.view!!.findViewById<RadioButton>(R.id.tvSecond).performClick()
        assertEquals(2, guide.mapId)
        assertEquals(1, guide.imgDatas.size)
        // its tiles come from the server through the tile provider
        val map = guide.tileView!!
        // Reads TileView's private tiles map once by reflection. The wait below depends on
        // TileView filling this same map object.
        val tiles = TileView::class.java.getDeclaredField("tiles").apply { isAccessible = true }.get(map) as Map<*, *>
        // Each poll draws onto a 100×100 bitmap so that TileView asks for tiles, and it stops once
        // any tile is held.
        waitFor { map.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))); tiles.isNotEmpty() }

        // 餐饮 on 2F: only the coffee point, and only its type is offered
        val tabs = guide.view!!.findViewById<XTabLayout>(R.id.tabLayout)
        // Tab 2 is 餐饮, going by the order checked above.
        tabs.selectTab(tabs.getTabAt(2))
        assertEquals(listOf("咖啡"), guide.serviceList.map { it.title })
        assertEquals(1, guide.imgDatas.size)
        // On 1F the same category shows the restaurant instead, still as one marker.
        guide.view!!.findViewById<RadioButton>(R.id.tvFirst).performClick()
        assertEquals(listOf("餐厅"), guide.serviceList.map { it.title })
        assertEquals(1, guide.imgDatas.size)

        // exhibit 3 stands on 2F: its location opens that floor's tiles
        val intent = Intent(RuntimeEnvironment.getApplication(), MapShowActivity::class.java)
                .putExtra(MapShowActivity.FROM_TYPE, 2).putExtra(MapShowActivity.ID, 3).putExtra(MapShowActivity.TITLE, 1)
        // The activity is built straight from the intent, without a screen before it.
        val show = Robolectric.buildActivity(MapShowActivity::class.java, intent).setup().get()
        waitFor { show.tileView != null }
        assertEquals("青花瓷瓶", show.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        waitFor { show.imgDatas.isNotEmpty() && show.imgDatas[0].findViewById<ImageView>(R.id.poiImg).drawable != null }
        // The tile URL pattern is read from the data field of the first entry in TileView's
        // private levels list.
        val levels = show.tileView!!.javaClass.getDeclaredField("levels").apply { isAccessible = true }.get(show.tileView) as List<*>
        val data = levels[0]!!.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(levels[0])
        // The data string is also the failure message, so a wrong floor shows the whole URL.
        assertTrue(data.toString(), data.toString().endsWith("/files/map2/1_1000_%d_%d.png"))
    }

    @Test
    fun guideTabButtonsTheSwitchAndAnExhibitionMarkersAudio() {
        // Clears the stored settings so the auto-explain switch and isListen start from their
        // defaults in this test.
        AppConfig.clear()
        Stub.server
        startMusicService()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        main.findViewById<RadioButton>(R.id.rbGuide).isChecked = true
        val guide = main.mainFragments[2] as GuideFragment
        waitFor { guide.tileView != null }
        val view = guide.view!!

        // 讲解: the two texts, one per tab
        view.findViewById<View>(R.id.tvSpeak).performClick()
        val speak = main.next(TourGuideServiceActivity::class.java)
        // The two shadows are unpacked in list order: wv10 becomes public and wv2 becomes
        // electronic.
        val (public, electronic) = listOf(R.id.wv10, R.id.wv2).map { shadowOf(speak.findViewById<WebView>(it)) }
        waitFor { public.lastLoadDataWithBaseURL != null && electronic.lastLoadDataWithBaseURL != null }
        assertTrue(public.lastLoadDataWithBaseURL.data.contains("公益讲解") && public.lastLoadDataWithBaseURL.data.contains("<style"))
        assertTrue(electronic.lastLoadDataWithBaseURL.data.contains("电子讲解"))
        val tabs = speak.findViewById<XTabLayout>(R.id.sl_tabs)
        tabs.selectTab(tabs.getTabAt(1))
        // After tab 1 is chosen, only the second WebView may be visible.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.wv10, R.id.wv2).map { speak.findViewById<View>(it).visibility })

        // 导览器: the rental page
        view.findViewById<View>(R.id.tvDevice).performClick()
        val device = main.next(WebActivity::class.java)
        assertEquals("导览器租赁", device.findViewById<TextView>(R.id.tvTitle).text.toString())
        // WebActivity's page lives inside its AgentWeb, so the shadow is taken of the WebView that
        // AgentWeb created.
        val page = shadowOf(device.mAgentWeb.webCreator.webView)
        waitFor { page.lastLoadDataWithBaseURL != null }
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("押金"))

        // 展厅 opens the hall list
        view.findViewById<View>(R.id.tvExhi).performClick()
        // Only the class of the started intent is checked, and the hall list is never built.
        assertEquals(GuideListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // the auto-explain switch and its detail page keep one setting (the code keeps 详情 hidden on every tab)
        view.findViewById<Switch>(R.id.openSwitch).isChecked = true
        view.findViewById<View>(R.id.tvDe).performClick()
        val details = main.next(SetDetailsActivity::class.java)
        val state = details.findViewById<TextView>(R.id.tvContent)
        // The detail page must show the state the switch just set.
        assertEquals("已打开", state.text.toString())
        state.performClick()
        // One click on the detail page turns the setting off, both in its label and in
        // AppConfig.isListen.
        assertEquals(listOf("立即打开", false), listOf(state.text.toString(), AppConfig.isListen))
        waitFor { details.findViewById<ImageView>(R.id.imgSecond).drawable != null }
        // Pausing and resuming the activity makes the tab show the setting again, so the switch
        // must now read off.
        controller.pause().resume()
        assertFalse(view.findViewById<Switch>(R.id.openSwitch).isChecked)

        // a hall's marker opens its panel, whose button plays, switches and pauses the hall's audio
        val halls = guide.exhibitidatas.filter { it.map_id == guide.mapId }
        // Registers each hall's audio with ShadowMediaPlayer as 60000 ms long with no preparation
        // delay, so those sources can be played.
        halls.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.audios), ShadowMediaPlayer.MediaInfo(60000, 0)) }
        // Opens a marker's panel, waits for its first row to be laid out and presses that row's
        // play button.
        fun play(marker: Int) {
            guide.imgDatas[marker].performClick()
            val rv = view.findViewById<RecyclerView>(R.id.rvExhibiton)
            waitFor { rv.findViewHolderForAdapterPosition(0) != null }
            rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivPlay).performClick()
        }
        play(0)
        // Marker 0 must play the audio of halls[0], which assumes markers follow the order of the
        // filtered halls.
        waitFor { HDExoPlayer.isPlaying() && HDExoPlayer.getCurrentTrackId() == halls[0].eg_id }
        play(1)
        waitFor { HDExoPlayer.isPlaying() && HDExoPlayer.getCurrentTrackId() == halls[1].eg_id }
        play(1)
        // Pressing the same hall's button a second time pauses it.
        waitFor { !HDExoPlayer.isPlaying() }

        // 更多: the category picked in the sheet becomes the tab; 卫生间 has no phone line
        view.findViewById<View>(R.id.imgMore).performClick()
        val sheet = main.dialogView()
        val types = sheet.findViewById<RecyclerView>(R.id.rvDialog)
        waitFor { types.findViewHolderForAdapterPosition(4) != null }
        // Position 4 in the sheet is 卫生间, matching tab 4 in the order checked earlier.
        types.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        sheet.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(listOf(4, listOf("卫生间"), 1), listOf(view.findViewById<XTabLayout>(R.id.tabLayout).selectedTabPosition, guide.serviceList.map { it.title }, guide.imgDatas.size))
        assertEquals(listOf("各层均设卫生间", View.GONE), listOf(view.findViewById<TextView>(R.id.tvDetails).text.toString(), view.findViewById<View>(R.id.tvTel).visibility))
    }

    @Test
    fun aLoadThatFailedIsRetriedFromTheNoNetworkLine() {
        // Saves the working address first, so the finally block can put it back.
        val server = Stub.server.baseUrl()
        startMusicService()
        System.setProperty("gjbwg.server", "http://127.0.0.1:9/")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val noNet = try {
            waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
            val line = (main.mainFragments[2] as GuideFragment).view!!.findViewById<View>(R.id.tvNoNet)
            waitFor { line.visibility == View.VISIBLE }
            line
        } finally {
            System.setProperty("gjbwg.server", server)
        }
        // The click comes after the address is restored, so the retry's loads succeed.
        noNet.performClick()
        val guide = main.mainFragments[2] as GuideFragment
        waitFor { guide.tileView != null }
        assertEquals(listOf("展览", "文创商店", "餐饮", "服务设施", "卫生间"), guide.datas.map { it.name })
        // A successful retry hides the no-network line and builds all five tabs.
        assertEquals(listOf(View.GONE, 5), listOf(noNet.visibility, guide.tabs.size))
    }

    @Test
    fun anExhibitionsPlaceAServiceTypesFloorsAndAServicePoint() {
        Stub.server
        val app = RuntimeEnvironment.getApplication()
        // 复兴之路陈列 (exhibition 2) is shown in hall 2, on 2F alone
        val detail = Robolectric.buildActivity(ExhibitionDetailActivity::class.java,
                Intent(app, ExhibitionDetailActivity::class.java).putExtra(ExhibitionDetailActivity.EXHIBITION_ID, 2)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_name).text == "复兴之路陈列" }
        detail.findViewById<View>(R.id.tv_loc).performClick()
        val place = detail.next(MapShowActivity::class.java)
        waitFor { place.tileView != null }
        // Exhibition 2 must open on floor 2 with one marker under its own name.
        assertEquals(listOf(2, 1, "复兴之路陈列"), listOf(place.mapId, place.imgDatas.size, place.findViewById<TextView>(R.id.tvTitle).text.toString()))
        waitFor { place.imgDatas[0].findViewById<ImageView>(R.id.img).drawable != null } // its picture at its place
        // With one floor, the first radio button is labelled 2F and the second is hidden.
        assertEquals(listOf("2F", View.GONE), listOf(place.findViewById<RadioButton>(R.id.tvFirst).text.toString(), place.findViewById<View>(R.id.tvSecond).visibility))
        Robolectric.buildActivity(MapShowActivity::class.java, Intent(app, MapShowActivity::class.java)
                .putExtra(MapShowActivity.FROM_TYPE, 1).putExtra(MapShowActivity.ID, 9).putExtra(MapShowActivity.TITLE, 1)).setup()
        // Exhibit 9 is not in the server's data, and the screen reports it with this toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "no eg_id 9" }

        // 便民服务 -> 卫生间: opens on the floor of its first point, 2F holds the other two
        val services = Robolectric.buildActivity(PublicServiceActivity::class.java).setup().get()
        services.findViewById<View>(R.id.tvMap5).performClick()
        val toilets = services.next(MapShowServiceActivity::class.java)
        waitFor { toilets.tileView != null }
        // The toilet map opens on 1F, the floor of its first point, with that one marker.
        assertEquals(listOf("卫生间", 1, 1), listOf(toilets.findViewById<TextView>(R.id.tvTitle).text.toString(), toilets.mapId, toilets.imgDatas.size))
        assertEquals(listOf("卫生间", "无障碍卫生间"), toilets.serviceAdapter.data.map { it.title })
        toilets.findViewById<RadioButton>(R.id.tvSecond).performClick()
        // Switching to 2F shows the other two points.
        assertEquals(listOf(2, 2), listOf(toilets.mapId, toilets.imgDatas.size))

        // 餐饮: a point of the list opens on its own map
        val meal = Robolectric.buildActivity(MealActivity::class.java).setup().get()
        val rv = meal.findViewById<RecyclerView>(R.id.rvLocation)
        // Row 1 of the meal list is the coffee point on 2F.
        waitFor { rv.findViewHolderForAdapterPosition(1) != null }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val point = meal.next(MapServiceActivity::class.java)
        waitFor { point.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        assertEquals(listOf("咖啡厅", "2F"), listOf(R.id.tvTitle, R.id.textView4).map { point.findViewById<TextView>(it).text.toString() })
    }
}
