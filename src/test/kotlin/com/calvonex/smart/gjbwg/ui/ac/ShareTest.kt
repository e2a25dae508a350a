/*
 * Drives the exhibition detail screen for exhibition 2 through its share dialog in three stages
 * under Robolectric. First, the copy button must put the activity's shareLink on the clipboard.
 * Second, the picture button opens ExhibitPosterActivity, whose link view saves a non-empty file
 * named in a toast. Third, the top-right button must set mThumbUrl before the dialog's shareWX
 * shows its toast. Each stage reopens the dialog with the bean stored in EXHIBITION_DETAIL_BEAN,
 * so the wait for tv_name must come first.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.waitFor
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

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @Test
    fun copyingTheLinkFillsTheClipboardAndThePosterIsSavedAsAnImage() {
        Stub.server
        // Stack traces are printed instead of passed on, so an error on a background thread does
        // not end the whole run.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() } // not Bugly's, which ends the JVM
        startMusicService()
        val app = RuntimeEnvironment.getApplication()
        // Granted before the poster is saved, because the saved file is read back at the end of
        // the second stage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, ExhibitionDetailActivity::class.java).putExtra(ExhibitionDetailActivity.EXHIBITION_ID, 2)
        val detail = Robolectric.buildActivity(ExhibitionDetailActivity::class.java, intent).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_name)!!.text == "复兴之路陈列" }

        detail.showShareDialog(ExhibitionDetailActivity.EXHIBITION_DETAIL_BEAN!!)
        detail.dialogView().findViewById<View>(R.id.copy)!!.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals(detail.shareLink, clip.toString())
        // The link must carry the exhibition id the intent passed, 2.
        assertTrue(clip.endsWith("eg_id=2"))

        detail.showShareDialog(ExhibitionDetailActivity.EXHIBITION_DETAIL_BEAN!!)
        // Waits until exactly one attached fragment has a sharePic view, so the reopened dialog is
        // in place before dialogView() is searched.
        waitFor { detail.supportFragmentManager.fragments.count { it.view?.findViewById<View>(R.id.sharePic) != null } == 1 }
        detail.dialogView().findViewById<View>(R.id.sharePic)!!.performClick()
        val poster = detail.next(ExhibitPosterActivity::class.java)
        waitFor { poster.findViewById<View>(R.id.tvLink)!!.hasOnClickListeners() }
        poster.findViewById<View>(R.id.tvLink)!!.performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("文件下载至") == true }
        // The toast text left after its prefix is taken as a file path, and that file must hold at
        // least one byte.
        assertTrue(File(ShadowToast.getTextOfLatestToast().removePrefix("文件下载至")).length() > 0)

        detail.findViewById<View>(R.id.ivRight)!!.performClick() // its thumbnail is saved, then the dialog opens
        // The share button in the dialog is used only once the thumbnail URL is set.
        waitFor { detail.mThumbUrl.isNotEmpty() }
        detail.dialogView().findViewById<View>(R.id.shareWX)!!.performClick()
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
    }
}
