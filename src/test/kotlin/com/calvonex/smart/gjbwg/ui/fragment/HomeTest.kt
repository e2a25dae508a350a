package com.calvonex.smart.gjbwg.ui.fragment

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeExListActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeVRActivity
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private fun View.count(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount

    @Test
    fun homeTabShowsTheStandInContentAndItsCardsOpenTheirScreens() {
        org.robolectric.shadows.ShadowLog.stream = System.out; Stub.server
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { (main.mainFragments[0] as HomeFragment?)?.view != null }
        val home = main.mainFragments[0] as HomeFragment
        val view = home.view!!
        waitFor { home.bannerList.size == 2 && view.count(R.id.rvRoute) == 2 }
        val pager = (view.findViewById<ViewGroup>(R.id.banner)).getChildAt(0) as ViewPager
        assertEquals(true, pager.adapter!!.count >= 2)
        assertEquals(2, view.count(R.id.rvTion))
        assertEquals(3, view.count(R.id.rvEX))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rrl1).visibility)

        view.findViewById<View>(R.id.tvCard1).performClick()
        main.next(HomeVRActivity::class.java)

        view.findViewById<View>(R.id.tvEXAll).performClick()
        val list = main.next(HomeExListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_exhibit)
        waitFor { rv.adapter!!.itemCount >= 3 }
    }
}
