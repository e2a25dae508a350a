/*
 * Tests the two search screens under Robolectric. The first test opens the home search from
 * MainActivity and checks that an empty search only toasts its hint and saves nothing. It then
 * checks that two keywords are kept in LitePal in order, and that the second keyword lists one
 * exhibition and two exhibits, the second of which opens exhibit 2. The second test enters exhibit
 * numbers on the guide's search screen: 099 toasts that nothing was found, while 003 clears the
 * input and opens exhibit 3.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calvonex.basic.bean.SearchRecordB
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.settle
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private fun main(): MainActivity {
        Stub.server
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Every main fragment must be non-null and added before the search button is used.
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        return main
    }

    /**
     * Reads the tvName text of each child of a result group, in child order.
     */
    private fun names(group: LinearLayout) = (0 until group.childCount).map { group.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }

    @Test
    fun keywordsAreKeptAndFindExhibitionsAndExhibits() {
        val main = main()
        main.findViewById<View>(R.id.ivSearch).performClick()
        val search = main.next(SearchActivity::class.java)
        val et = search.findViewById<EditText>(R.id.etSearch)
        // An empty search gives back the hint text as a toast and writes no record.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(et.hint.toString(), ShadowToast.getTextOfLatestToast())
        assertEquals(0, LitePal.findAll(SearchRecordB::class.java).size)

        et.setText("复兴"); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle() // its answer is in before the second search
        et.setText("青铜"); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // One record per keyword, kept in the order searched.
        assertEquals(listOf("复兴", "青铜"), LitePal.findAll(SearchRecordB::class.java).map { it.str })
        val exhibits = search.findViewById<LinearLayout>(R.id.tflSearchResultEX2)
        waitFor { exhibits.childCount > 0 }
        assertEquals(listOf("青铜器专题展"), names(search.findViewById(R.id.tflSearchResultEXtion)))
        assertEquals(listOf("青铜方尊", "青铜剑"), names(exhibits))

        exhibits.getChildAt(1).findViewById<View>(R.id.rlAll).performClick()
        assertEquals(2, search.next(ExhibitDetailActivity::class.java).intent.getIntExtra(ExhibitDetailActivity.EXHIBIT_ID, 0))
    }

    @Test
    fun anExhibitNumberOpensItsExhibit() {
        Stub.server
        // Opened with no extras by the guide tab's tvSearch
        val search = Robolectric.buildActivity(com.calvonex.smart.gjbwg.ui.ac.guide.SearchActivity::class.java).setup().get()
        val input = search.findViewById<EditText>(R.id.tvInput)
        input.setText("099"); input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { ShadowToast.getTextOfLatestToast() == "未找到展品" }
        input.setText("003"); input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The input is cleared once the exhibit is found, and only then is the started detail
        // screen read.
        waitFor { input.text.isEmpty() }
        assertEquals(3, search.next(ExhibitDetailActivity::class.java).intent.getIntExtra(ExhibitDetailActivity.EXHIBIT_ID, 0))
    }
}
