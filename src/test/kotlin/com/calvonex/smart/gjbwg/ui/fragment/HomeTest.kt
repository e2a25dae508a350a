/*
 * One Robolectric test checks that HomeFragment fills its banner, routes and lists from
 * Stub.server, and that its tiles start the expected screens. It then builds HomeExListActivity
 * from the intent the home screen started, with a short screen and a page size of 2. Three
 * exhibits therefore take two pages, and the test checks the paging and the category tabs.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.bean.ExhibitList
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.settle
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeExListActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeVRActivity
import com.calvonex.smart.gjbwg.ui.ac.home.VideoActivity
import com.calvonex.smart.gjbwg.ui.ac.login.AccountLoginActivity
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Throws if the RecyclerView has no adapter yet; callers wait for the adapter before counting.
     */
    private fun View.count(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount

    @Test
    fun homeTabShowsTheStandInContentAndItsCardsOpenTheirScreens() {
        Stub.server
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // mainFragments[0] can still be null or have no view right after setup, hence the cast to
        // a nullable type.
        waitFor { (main.mainFragments[0] as HomeFragment?)?.view != null }
        val home = main.mainFragments[0] as HomeFragment
        val view = home.view!!
        waitFor { home.bannerList.size == 2 && view.count(R.id.rvRoute) == 2 }
        // The banner's first child is its ViewPager.
        val pager = (view.findViewById<ViewGroup>(R.id.banner)).getChildAt(0) as ViewPager
        assertEquals(true, pager.adapter!!.count >= 2)
        assertEquals(2, view.count(R.id.rvTion))
        assertEquals(3, view.count(R.id.rvEX))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rrl1).visibility)
        // both ad slots show their pictures
        waitFor { listOf(R.id.ivAd1, R.id.ivAd2).all { view.findViewById<ImageView>(it).drawable != null } }

        // Not logged in: the own-route tile leads to the login screen
        val routes = view.findViewById<RecyclerView>(R.id.rvRoute)
        waitFor { routes.childCount == 2 }
        // Tapped while logged out, the first route tile leads to AccountLoginActivity.
        routes.getChildAt(0).performClick()
        main.next(AccountLoginActivity::class.java)

        view.findViewById<View>(R.id.tvCard1).performClick()
        main.next(HomeVRActivity::class.java)

        view.findViewById<View>(R.id.ivVideo).performClick() // the intro video plays
        val intro = main.next(VideoActivity::class.java)
        val video = intro.findViewById<ViewGroup>(R.id.videoView)
        assertTrue((video.getChildAt(0) as VideoView).isPlaying)
        // Back must finish the video screen.
        intro.onBackPressed() // back closes it
        assertTrue(intro.isFinishing)

        view.findViewById<View>(R.id.tvEXAll).performClick()
        // Two to a page on a short screen, so the three home exhibits of the stand-in take two pages
        RuntimeEnvironment.setQualifiers("h220dp")
        val started = Robolectric.buildActivity(HomeExListActivity::class.java, shadowOf(main).nextStartedActivity)
        // Set between building the controller and setup, so the page size is 2 before onCreate
        // runs.
        HomeExListActivity::class.java.getDeclaredField("mLimit").apply { isAccessible = true }.setInt(started.get(), 2)
        val rv = started.setup().get().findViewById<RecyclerView>(R.id.rv_exhibit)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        waitFor { adapter.data.size >= 2 }
        rv.scrollToPosition(adapter.itemCount - 1)
        waitFor { adapter.data.size == 3 }
        // Exhibit ids 1, 3 and 4 across the two pages, in that order.
        assertEquals(listOf(1, 3, 4), adapter.data.map { (it as ExhibitList).exhibit_id })
        val tabs = rv.rootView.findViewById<ViewGroup>(R.id.sl_tabs).getChildAt(0) as ViewGroup
        waitFor { tabs.childCount == 3 }
        tabs.getChildAt(2).performClick() // 陶瓷, then 青铜器: each lists its category once
        waitFor { (rv.rootView.findViewById<ViewGroup>(R.id.sl_tabs_second).getChildAt(0) as ViewGroup).childCount == 3 }
        settle() // 陶瓷's list is in before 青铜器 is chosen
        tabs.getChildAt(1).performClick()
        settle()
        // After the first category and then the second, only exhibit 1 remains.
        assertEquals(listOf(1), adapter.data.map { (it as ExhibitList).exhibit_id })
    }
}
