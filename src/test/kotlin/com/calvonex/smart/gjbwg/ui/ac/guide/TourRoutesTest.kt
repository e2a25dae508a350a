/*
 * Tests custom and recommended tour routes under Robolectric with Stub.server. The first test
 * builds a route from two halls in CreateCustomActivity, follows it onto RoadMapActivity and
 * MapDetailsActivity, then lists and deletes it in CustomActivity. The second opens the two-hour
 * route from RecommendRoadFragment. The third creates a route through HttpManager before the list
 * is shown, then checks the floor switch after an edit. Screens are reached with next(), applied
 * to the screen that started them, and row() waits for a RecyclerView row before it is used.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.support.v7.widget.RecyclerView
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.bean.RoadSuccess
import com.calvonex.smart.gjbwg.loginAtStub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.settle
import com.calvonex.smart.gjbwg.ui.fragment.guide.RecommendRoadFragment
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TourRoutesTest {

    /**
     * Waits for the view holder at adapter position i and returns its item view. It never scrolls,
     * so the row must fall within the part of the list already laid out.
     */
    private fun RecyclerView.row(i: Int): View {
        waitFor { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun aRouteOfTwoHallsListsOpensOnTheMapAndIsDeleted() {
        AppConfig.clear()
        Stub.server
        startMusicService()
        loginAtStub()
        val custom = Robolectric.buildActivity(CustomActivity::class.java).setup().get()
        custom.findViewById<View>(R.id.btnCreate).performClick()
        val create = custom.next(CreateCustomActivity::class.java)
        // Both halls must be loaded before their rows are tapped.
        waitFor { create.exhibitBeans.size == 2 }
        // nothing picked: refused with its message
        create.findViewById<View>(R.id.tvCreate).performClick()
        assertEquals("请选择展厅", ShadowToast.getTextOfLatestToast())
        val rv = create.findViewById<RecyclerView>(R.id.rvRoad)
        // Tapping rows 0 and 1 picks both halls; creating then finishes this screen.
        rv.row(0).performClick()
        rv.row(1).performClick()
        create.findViewById<View>(R.id.tvCreate).performClick()
        waitFor { create.isFinishing }

        val map = create.next(RoadMapActivity::class.java)
        waitFor { map.egBeans.size == 2 }
        assertEquals(listOf("古代中国陈列", "复兴之路陈列"), map.egBeans.map { it.eg_name })
        assertEquals(2, map.mapBeans.size)
        // The two halls give "2个展厅", and the visit time line is read from the same route.
        assertEquals(listOf("2个展厅", "参观预计需要1小时"), listOf(R.id.tv, R.id.tvVisitTime).map { map.findViewById<TextView>(it).text.toString() })
        // a hall of the route shows its exhibits with their audio
        map.findViewById<RecyclerView>(R.id.mapRecycler).row(0).findViewById<View>(R.id.tvEnter).performClick()
        val hall = map.next(MapDetailsActivity::class.java)
        waitFor { hall.mVoiceData.size == 2 }
        assertEquals(listOf(1, 2), hall.mVoiceData.map { it.exhibit_id })
        // Every exhibit's audio URL must end with the same file path.
        assertTrue(hall.mVoiceData.all { it.audio.endsWith("/files/audio.wav") })

        // A fresh CustomActivity reads the list again and must find the one route just made, with
        // its count given as the string "2".
        val list = Robolectric.buildActivity(CustomActivity::class.java).setup().get()
        waitFor { list.datas.size == 1 }
        assertEquals("2", list.datas[0].dispaly_num)
        list.findViewById<RecyclerView>(R.id.rvRoad).row(0).findViewById<View>(R.id.tvDelete).performClick()
        // the row goes only once the server has deleted the route
        waitFor { list.datas.isEmpty() }
    }

    @Test
    fun theTwoHourRouteOpensOnTheMapWithItsHalls() {
        AppConfig.clear()
        Stub.server
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // newInstance(2) asks for the two-hour route, shown through the fragment manager of a bare
        // FragmentActivity host.
        val road = RecommendRoadFragment.newInstance(2)
        road.show(host.supportFragmentManager, "two")
        waitFor { road.dataRoad.size == 1 }
        road.view!!.findViewById<View>(R.id.btnNext).performClick()
        val map = host.next(RoadMapActivity::class.java)
        waitFor { map.egBeans.size == 2 }
        assertEquals("两小时展览", map.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(listOf("古代中国陈列", "青铜器专题展"), map.egBeans.map { it.eg_name })
        // a hall's row shows its picture in place of the placeholder
        val icon = map.findViewById<RecyclerView>(R.id.mapRecycler).row(0).findViewById<ImageView>(R.id.imgIcon)
        // Waits until the image is no longer the placeholder resource, so the hall's own picture
        // has been set.
        waitFor { icon.drawable != null && shadowOf(icon.drawable).createdFromResId != R.mipmap.ic_default_home_exhall }
        // This route's halls give one map entry, where the custom route of the first test gives
        // two.
        assertEquals(1, map.mapBeans.size)
    }

    @Test
    fun aRoutesSecondFloorOpensAgainAfterEditingIt() {
        AppConfig.clear()
        Stub.server
        loginAtStub()
        // Only create() is run at first. The route is created with halls 1 and 2 and settled
        // before start and resume, so the list's first load already includes it.
        val lists = Robolectric.buildActivity(CustomActivity::class.java).create()
        HttpManager.createCusRoad(HttpSubsciber(object : HttpCallback<RoadSuccess>() {}, lists.get().lifecycle), listOf(1, 2), 0)
        settle()
        val list = lists.start().postCreate(null).resume().visible().get()
        waitFor { list.datas.size == 1 }
        list.findViewById<RecyclerView>(R.id.rvRoad).row(0).performClick()
        // The activity started by the row click is built from its recorded intent and kept as a
        // controller, so it can be paused and resumed below.
        val maps = Robolectric.buildActivity(RoadMapActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val map = maps.get()
        waitFor { map.mapBeans.size == 2 && map.tileView != null }
        map.findViewById<View>(R.id.tvSecond).performClick()
        // tvSecond switches the map to floor 2.
        assertEquals(2, map.mapId)
        // 编辑 and back: the route is read again and shows its first floor
        map.findViewById<View>(R.id.tvBian).performClick()
        // Pausing and resuming this controller is all the test does for the return; the edit
        // screen itself is never built.
        maps.pause().resume()
        waitFor { map.mapId == 1 && map.tileView != null }
        map.findViewById<View>(R.id.tvSecond).performClick()
        // The floor switch must still work on the reloaded route.
        assertEquals(2, map.mapId)
    }
}
