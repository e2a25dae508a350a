package com.calvonex.smart.gjbwg

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.PrivateActivity
import com.calvonex.smart.gjbwg.ui.ac.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start: the stand-in server, then the launcher, followed through the screens it opens to
 * MainActivity; prints what each screen shows and writes a screenshot of the last one.
 * Not a test of its own (surefire runs only *Test classes); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        println("Stand-in server at " + Stub.server.baseUrl())
        startMusicService()
        val private = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        show(private)
        texts(private.dialogView()).forEach { println("   " + it) }
        private.dialogView().findViewById<View>(R.id.tvSure).performClick()
        val splash = private.next(SplashActivity::class.java)
        show(splash)
        shadowOf(splash.findViewById<VideoView>(R.id.mVideoView)).onCompletionListener.onCompletion(null)
        val main = splash.next(MainActivity::class.java)
        waitFor { main.mainFragments.all { it != null && (it as android.support.v4.app.Fragment).isAdded } }
        // the Home tab's answers from the server arrive on the main looper
        val end = System.currentTimeMillis() + 3000
        waitFor { System.currentTimeMillis() > end }
        show(main)
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.screenshot", "target/start.png"))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }

    private fun show(activity: Activity) {
        println("== " + activity.javaClass.simpleName)
        texts(activity.window.decorView).forEach { println("   " + it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
