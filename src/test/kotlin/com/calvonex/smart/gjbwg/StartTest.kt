/*
 * Robolectric runs of the app's start. The first test agrees to the privacy dialog, lets the
 * splash video finish and switches through MainActivity's five tabs. The other two stage an image
 * or video ad and an optional or forced release on Stub.server. They then follow the ad download,
 * the update dialog and a later start through AdvertisingActivity. AppConfig is cleared after each
 * test, so each one begins as a first run.
 */
package com.calvonex.smart.gjbwg

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.PrivateActivity
import com.calvonex.smart.gjbwg.ui.ac.SplashActivity
import com.calvonex.smart.gjbwg.ui.ac.home.AdvertisingActivity
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitFragment
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitionFragment
import com.calvonex.smart.gjbwg.ui.fragment.HomeFragment
import com.calvonex.smart.gjbwg.ui.fragment.MineFragment
import com.calvonex.smart.gjbwg.ui.fragment.guide.GuideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstStartAgreesToPrivacyAndReachesTheFiveTabs() {
        Stub.server
        startMusicService()
        val private = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        val dialog = private.dialogView()
        val flipper = dialog.findViewById<android.widget.ViewSwitcher>(R.id.flipper)
        // tvNo flips the dialog to its second child and tvSure1 goes back to the first; only then
        // is tvSure clicked to agree.
        dialog.findViewById<View>(R.id.tvNo).performClick()
        assertEquals(1, flipper.displayedChild)
        dialog.findViewById<View>(R.id.tvSure1).performClick()
        assertEquals(0, flipper.displayedChild)
        dialog.findViewById<android.view.View>(R.id.tvSure).performClick()

        val splash = private.next(SplashActivity::class.java)
        // Calling the completion listener directly stands for the splash video ending.
        shadowOf(splash.findViewById<VideoView>(R.id.mVideoView)).onCompletionListener.onCompletion(null)

        val main = splash.next(MainActivity::class.java)
        // The tabs are switched only once every main fragment exists and is added.
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        val tabs = listOf(R.id.rbHome to HomeFragment::class.java, R.id.rbExhibition to ExhibitionFragment::class.java,
                R.id.rbGuide to GuideFragment::class.java, R.id.rbExhibit to ExhibitFragment::class.java, R.id.rbMine to MineFragment::class.java)
        // Reversed so Home is checked last, which the final assertion relies on, and each switch
        // leaves a different tab.
        for ((tab, fragment) in tabs.reversed()) {
            main.findViewById<RadioButton>(tab).isChecked = true
            // Exactly one added, unhidden fragment from a package containing "fragment" must
            // remain, and it must be the tab's class.
            waitFor { main.supportFragmentManager.fragments.single { !it.isHidden && it.isAdded && it.javaClass.name.contains("fragment") }.javaClass == fragment }
        }
        assertTrue(main.supportFragmentManager.fragments.first { it is HomeFragment }.isVisible)
    }

    @Test
    fun imageAdIsStoredAndItsClickOpensTheExhibitionOptionalUpdateGoesToTheInstaller() {
        Stub.server.loadingAd("image")
        // With these two versions the update is optional.
        Stub.server.release("V1.1.0", "V1.0")
        val main = mainGranted()
        // The ad downloads in the background, so the test waits for the stored file.
        waitFor { File(AppConfig.advertsing).isFile }
        assertEquals(1, AppConfig.advertsing_type)
        val dialog = main.dialogView()
        assertEquals("V1.1.0", dialog.findViewById<TextView>(R.id.tvVersionNo).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tvNo).visibility)
        dialog.findViewById<View>(R.id.tvSure).performClick()
        // Waits until the progress text reads "下载完成" before looking for the installer.
        waitFor { main.dialogView().findViewById<TextView>(R.id.tvProcess).text == "下载完成" }
        // 200 ms of looper time let the queued start of the installer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Drains started activities until it reaches the ACTION_VIEW one; first throws if none is
        // found.
        val install = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        // The install URI must come from the app's own update provider authority.
        assertEquals("com.calvonex.smart.gjbwg.updateprovider", install.data!!.authority)

        // With an ad stored, the later start goes to AdvertisingActivity.
        val ad = laterStart().next(AdvertisingActivity::class.java)
        ad.findViewById<View>(R.id.ivAD).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        val detail = shadowOf(ad.next(MainActivity::class.java)).nextStartedActivity
        assertEquals(ExhibitionDetailActivity::class.java.name, detail.component!!.className)
        // The default of 0 keeps a missing extra from passing as id 1.
        assertEquals(1, detail.getIntExtra(ExhibitionDetailActivity.EXHIBITION_ID, 0))
    }

    @Test
    fun videoAdIsSkippedForcedUpdateCannotBeRefusedAndADroppedAdIsCleared() {
        Stub.server.loadingAd("video")
        // With these versions the update is forced.
        Stub.server.release("V2.0.0", "V1.1.0")
        val main = mainGranted()
        waitFor { AppConfig.advertsing.endsWith("mp4") && File(AppConfig.advertsing).isFile }
        // A forced update hides the refuse button.
        assertEquals(View.GONE, main.dialogView().findViewById<View>(R.id.tvNo).visibility)

        val ad = laterStart().next(AdvertisingActivity::class.java)
        ad.findViewById<View>(R.id.llSkip).performClick()
        // The default is true, so the extra must be present and false.
        assertEquals(false, ad.next(MainActivity::class.java).intent.getBooleanExtra("CLICK", true))

        Stub.server.loadingAd("none")
        val stored = AppConfig.advertsing
        // With no ad on the server, the start goes straight to MainActivity, and afterwards the
        // stored path and its file must both be gone.
        laterStart().next(MainActivity::class.java)
        assertEquals("", AppConfig.advertsing)
        assertTrue(!File(stored).exists())
    }

    /** AppConfig keeps its preferences object across tests: the next one starts from a first run again */
    @After
    fun firstRunAgain() = AppConfig.clear()

    /** MainActivity once the user has granted what it asks for */
    private fun mainGranted(): MainActivity {
        Stub.server
        startMusicService()
        // Granting location and storage before the activity is built means its permission checks
        // find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** A start after the privacy was agreed: the launcher moves on after its 2 s */
    private fun laterStart(): Activity {
        AppConfig.privacy = 0
        val private = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        // peekNextStartedActivity leaves the intent queued, so next() can still take it.
        waitFor { shadowOf(private).peekNextStartedActivity() != null }
        return private
    }
}
