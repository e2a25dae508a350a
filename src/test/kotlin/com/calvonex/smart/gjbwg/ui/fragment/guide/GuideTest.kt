package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.content.Intent
import android.widget.RadioButton
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapShowActivity
import com.calvonex.smart.gjbwg.waitFor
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
        Stub.server
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        main.findViewById<RadioButton>(R.id.rbGuide).isChecked = true
        val guide = main.mainFragments[2] as GuideFragment
        waitFor { guide.tileView != null }
        assertEquals(listOf("展览", "文创商店", "餐饮"), guide.datas.map { it.name })
        // 1F holds halls 1 and 3, 2F hall 2
        assertEquals(2, guide.imgDatas.size)
        guide.view!!.findViewById<RadioButton>(R.id.tvSecond).performClick()
        assertEquals(2, guide.mapId)
        assertEquals(1, guide.imgDatas.size)

        // 餐饮 on 2F: only the coffee point, and only its type is offered
        val tabs = guide.view!!.findViewById<XTabLayout>(R.id.tabLayout)
        tabs.selectTab(tabs.getTabAt(2))
        assertEquals(listOf("咖啡"), guide.serviceList.map { it.title })
        assertEquals(1, guide.imgDatas.size)
        guide.view!!.findViewById<RadioButton>(R.id.tvFirst).performClick()
        assertEquals(listOf("餐厅"), guide.serviceList.map { it.title })
        assertEquals(1, guide.imgDatas.size)

        // exhibit 3 stands on 2F: its location opens that floor's tiles
        val intent = Intent(RuntimeEnvironment.getApplication(), MapShowActivity::class.java)
                .putExtra(MapShowActivity.FROM_TYPE, 2).putExtra(MapShowActivity.ID, 3).putExtra(MapShowActivity.TITLE, 1)
        val show = Robolectric.buildActivity(MapShowActivity::class.java, intent).setup().get()
        waitFor { show.tileView != null }
        assertEquals("青花瓷瓶", show.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        val levels = show.tileView!!.javaClass.getDeclaredField("levels").apply { isAccessible = true }.get(show.tileView) as List<*>
        val data = levels[0]!!.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(levels[0])
        assertTrue(data.toString(), data.toString().endsWith("/files/map2/1_1000_%d_%d.png"))
    }
}
