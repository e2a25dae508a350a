package com.calvonex.smart.gjbwg

import android.widget.RadioButton
import android.widget.VideoView
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.PrivateActivity
import com.calvonex.smart.gjbwg.ui.ac.SplashActivity
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitFragment
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitionFragment
import com.calvonex.smart.gjbwg.ui.fragment.HomeFragment
import com.calvonex.smart.gjbwg.ui.fragment.MineFragment
import com.calvonex.smart.gjbwg.ui.fragment.guide.GuideFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstStartAgreesToPrivacyAndReachesTheFiveTabs() {
        Stub.server
        startMusicService()
        val private = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        private.dialogView().findViewById<android.view.View>(R.id.tvSure).performClick()

        val splash = private.next(SplashActivity::class.java)
        shadowOf(splash.findViewById<VideoView>(R.id.mVideoView)).onCompletionListener.onCompletion(null)

        val main = splash.next(MainActivity::class.java)
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        val tabs = listOf(R.id.rbHome to HomeFragment::class.java, R.id.rbExhibition to ExhibitionFragment::class.java,
                R.id.rbGuide to GuideFragment::class.java, R.id.rbExhibit to ExhibitFragment::class.java, R.id.rbMine to MineFragment::class.java)
        for ((tab, fragment) in tabs.reversed()) {
            main.findViewById<RadioButton>(tab).isChecked = true
            waitFor { main.supportFragmentManager.fragments.single { !it.isHidden && it.isAdded && it.javaClass.name.contains("fragment") }.javaClass == fragment }
        }
        assertTrue(main.supportFragmentManager.fragments.first { it is HomeFragment }.isVisible)
    }
}
