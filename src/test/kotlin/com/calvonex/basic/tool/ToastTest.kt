/*
 * Checks under Robolectric that the view of the latest toast holds exactly one visible TextView
 * whose text contains the message passed to showToast.
 */
package com.calvonex.basic.tool

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastTest {

    @Test
    fun aToastShowsTheCallersMessage() {
        showToast(RuntimeEnvironment.getApplication(), "暂无数据")
        val texts = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings; single() fails if there is no
        // match or more than one.
        ShadowToast.getLatestToast().view!!.findViewsWithText(texts, "暂无数据", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(View.VISIBLE, (texts.single() as TextView).visibility)
    }
}
