/*
 * One Robolectric test walks the lost-item flow as an admin, starting from MainActivity's Mine
 * tab. The admin publishes two items from PublishLostActivity, each with a picture returned by
 * PictureSelectorActivity. A fresh list screen is then checked for both serial numbers, one detail
 * is opened, and the newest item is taken off through the long-press dialog. Activity results are
 * passed back by hand with receiveResult, since Robolectric does not deliver them between
 * activities on its own. The last check asks Stub.server's list endpoint directly over OkHttp
 * instead of reading the screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.Manifest
import android.graphics.Bitmap
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.loginAtStub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.waitFor
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

@RunWith(RobolectricTestRunner::class)
class LostThingTest {

    @Test
    fun adminPublishesTwoItemsOfOneTypeAndMarksOneReceived() {
        // Clears stored configuration so the login below is the only one present.
        AppConfig.clear()
        loginAtStub("13800000000")                                  // an admin in data.json
        startMusicService()
        // granted as a user would have at the start, so no permission screen comes between the screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Writes an 8x8 PNG into the app's pictures directory so the picker has an image to
        // return; the quality of 100 is ignored by PNG.
        File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "lost.png").outputStream()
                .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        main.findViewById<RadioButton>(R.id.rbMine).isChecked = true
        // A 30-second limit, longer than the default used elsewhere, for the Mine tab's lost-item
        // entry to become visible.
        waitFor(30000) { main.findViewById<View>(R.id.item_lost).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.item_lost).performClick()
        val lost = main.next(LostThingActivity::class.java)
        // Three conditions: the add button must be visible and have its click listener set, and
        // the pager must have an adapter; a click before the listener is set would do nothing.
        waitFor(30000) { lost.findViewById<View>(R.id.btnAdd).visibility == View.VISIBLE && shadowOf(lost.findViewById<View>(R.id.btnAdd)).onClickListener != null && lost.findViewById<android.support.v4.view.ViewPager>(R.id.viewpager).adapter != null }
        lost.findViewById<View>(R.id.btnAdd).performClick()
        val publish = lost.next(PublishLostActivity::class.java)

        // With no photo chosen, posting fails locally with the toast checked below.
        publish.findViewById<View>(R.id.btnPost).performClick()            // no photo yet
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast())
        val sns = mutableListOf<String>()
        for (place in listOf("东门", "西门")) {
            publish.findViewById<View>(R.id.lin).performClick()
            val picker = publish.next(PictureSelectorActivity::class.java)
            // Hands the picker's result code and intent back to publish as the result of the
            // request publish started.
            shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            publish.findViewById<EditText>(R.id.etName).setText(place)
            publish.findViewById<View>(R.id.btnPost).performClick()
            // Posting is asynchronous; the success screen is started only after the server
            // answers.
            waitFor { shadowOf(publish).peekNextStartedActivity() != null }
            val success = publish.next(PublishSuccessActivity::class.java)
            // Keeps the serial text as shown, label included, for the comparisons below.
            sns.add(success.findViewById<android.widget.TextView>(R.id.lostNum).text.toString())
            success.findViewById<View>(R.id.btn_rePublish).performClick()
            // Delivering the re-publish result returns the loop to the same publish screen for the
            // second item.
            shadowOf(publish).receiveResult(android.content.Intent(publish, PublishSuccessActivity::class.java), shadowOf(success).resultCode, shadowOf(success).resultIntent)
        }
        // Both labels must carry the LF prefix and the two serials must differ.
        assertTrue(sns.all { it.startsWith("失物编号：LF") } && sns[0] != sns[1])

        val list = Robolectric.buildActivity(LostThingActivity::class.java).setup().get()
        // Waits for the type-1 fragment's adapter to hold at least the two items just published.
        waitFor { list.supportFragmentManager.fragments.any { it is LostFragment && it.typeId == 1 && it.lostthingAdapter.data.size >= 2 } }
        val page = list.supportFragmentManager.fragments.first { it is LostFragment && it.typeId == 1 } as LostFragment
        list.findViewById<android.support.v4.view.ViewPager>(R.id.viewpager).currentItem = 1    // the tab of type 1
        waitFor { page.lostthingAdapter.onItemChildLongClickListener != null }
        // Newest first: the second item published is expected at position 0, hence reversed.
        assertEquals(sns.reversed(), page.lostthingAdapter.data.take(2).map { "失物编号：" + it.lf_sn })
        val rv = page.view!!.findViewById<RecyclerView>(R.id.rvLostthing)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = list.next(com.calvonex.smart.gjbwg.ui.ac.home.LostDetailActivity::class.java)
        assertEquals("编    号：" + page.lostthingAdapter.data[0].lf_sn, detail.findViewById<android.widget.TextView>(R.id.tvLostNum).text)
        // Fires the long-click listener by hand for position 0, the newest item, which is sns[1].
        page.lostthingAdapter.onItemChildLongClickListener.onItemChildLongClick(page.lostthingAdapter, page.view!!.findViewById<RecyclerView>(R.id.rvLostthing).findViewById(R.id.root), 0)
        val dialog = list.dialogView()
        dialog.findViewById<EditText>(R.id.etPutoffReason).setText("已领取")
        dialog.findViewById<View>(R.id.btnCommit).performClick()
        // taken off the list for good: the next visit lists it no more
        val http = OkHttpClient()
        // Polls the type-1 list until sns[0]'s number is present and sns[1]'s is gone;
        // substringAfter on the full-width colon strips the label, leaving only the serial.
        waitFor { http.newCall(Request.Builder().url(Stub.server.baseUrl() + "api/lostfound/list?lf_typeid=1").build()).execute().body()!!.string()
                .let { it.contains(sns[0].substringAfter("：")) && !it.contains(sns[1].substringAfter("：")) } }
    }
}
