/*
 * One Robolectric test drives ExhibitionFragment inside MainActivity through its type tabs, its
 * current/past radio buttons and its theme popup, then opens the first card in
 * ExhibitionDetailActivity. Every change reloads the card list from Stub.server asynchronously, so
 * each step waits on the names held by the card adapter. answered reads HttpManager's private
 * static okHttpClient by reflection and is true when its dispatcher has no running calls. It is
 * used to wait out late load-more requests before filtering further.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ExhibitionCardAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionDiscussAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionExhibitAdapter
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExhibitionTest {

    /**
     * Names come from the card adapter's data, not from the views on screen.
     */
    private fun names(v: View) = (v.findViewById<RecyclerView>(R.id.rv_card)!!.adapter as ExhibitionCardAdapter).data.map { it.eg_name }

    private fun click(rv: RecyclerView, i: Int) {
        // Waits until the holder for position i exists, that is, has been laid out; before that
        // the lookup is null.
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /** No request of the app's is still on its way */
    private fun answered() = (HttpManager::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }
            .get(null) as OkHttpClient).dispatcher().runningCallsCount() == 0

    @Test
    fun typeStatusAndThemeFilterTheListAndAnItemOpensItsDetail() {
        Stub.server
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() } // not Bugly's, which ends the JVM
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rbExhibition)!!.isChecked = true
        waitFor { main.supportFragmentManager.fragments.any { it is ExhibitionFragment && it.isVisible } }
        val v = main.supportFragmentManager.fragments.first { it is ExhibitionFragment }.view!!
        val strip = v.findViewById<ViewGroup>(R.id.sl_tabs)!!.getChildAt(0) as ViewGroup
        waitFor { strip.childCount == 2 && names(v).isNotEmpty() } // the first list is in before the type changes

        strip.getChildAt(1).performClick() // 专题展览: nothing current, one past
        waitFor { names(v).isEmpty() }
        // the lists' load-more (one of them 1.5 s late) moves the page on: let it run, and every answer
        // arrive, before choosing past ones
        var quiet = 0
        // Each pass runs 500 ms of main-looper time and counts consecutive passes with no running
        // call; a single busy pass resets the count, so ten quiet passes in a row are needed.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); quiet = if (answered()) quiet + 1 else 0; quiet >= 10 }
        v.findViewById<RadioButton>(R.id.rb_back)!!.performClick()
        waitFor { names(v) == listOf("青铜器专题展") }

        strip.getChildAt(0).performClick() // 基本陈列, its first theme
        waitFor { names(v).contains("古代中国陈列") }
        Thread.sleep(300)
        v.findViewById<TextView>(R.id.tv_theme)!!.performClick()
        // Chooses theme entry 1 from the most recent popup window's menu.
        click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.rv_menu)!!, 1)
        waitFor { names(v) == listOf("复兴之路陈列") }
        v.findViewById<TextView>(R.id.tv_theme)!!.performClick()
        click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.rv_menu)!!, 0)
        waitFor { names(v) == listOf("古代中国陈列") }

        click(v.findViewById(R.id.rv_card)!!, 0)
        val detail = main.next(ExhibitionDetailActivity::class.java)
        waitFor { detail.findViewById<TextView>(R.id.tv_name)!!.text == "古代中国陈列" }
        waitFor { (detail.findViewById<RecyclerView>(R.id.rv_discuss)!!.adapter as? ExhibitionDiscussAdapter)?.data?.size == 2 }
        val exhibits = (detail.findViewById<RecyclerView>(R.id.rv_exhibit)!!.adapter as ExhibitionExhibitAdapter).data
        // The detail's exhibit list must hold ids 1 and 2 in that order.
        assertEquals(listOf(1, 2), exhibits.map { it.exhibit_id })
    }
}
