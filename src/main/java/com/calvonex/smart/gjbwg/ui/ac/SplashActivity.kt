/*
 * Full-screen splash that plays a bundled video and then hands off to the advertisement or main
 * screen. initUIData sets up the window, loads the clip by resource URI and wires three player
 * listeners. The prepared listener starts playback, and the completion and error listeners both
 * call toMain. toMain applies the same AppConfig checks as PrivateActivity's routing and finishes
 * this activity.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.net.Uri
import android.view.WindowManager
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.tool.FileUtils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseNoPlayerActivity
import com.calvonex.smart.gjbwg.ui.ac.home.AdvertisingActivity
import com.jaeger.library.StatusBarUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity

class SplashActivity : BaseNoPlayerActivity() {

    lateinit var mDisposable: Disposable
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    @SuppressLint("SetTextI18n")
    override fun initUIData() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Zero alpha with no offset view lets the video draw under a fully transparent status bar.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        mVideoView.setVideoURI(Uri.parse("android.resource://${packageName}/2131623938"))
        mVideoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer?) {
                // Playback starts only if it is not already running when preparation completes.
                if (!mVideoView.isPlaying) {
                    mVideoView.start()
                }
            }
        })
        // The next screen opens when the clip finishes or fails to play, so the splash lasts as
        // long as the video.
        mVideoView.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer?) {
                toMain()
            }
        })
        mVideoView.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
                toMain()
                // Returning true marks the error as handled, so VideoView does not also call the
                // completion listener and toMain runs once.
                return true
            }
        })
    }

    fun toMain() {
        // AdvertisingActivity opens only when a path is set and a file exists at it; an empty path
        // or a missing file leads to MainActivity.
        var advertsing = AppConfig.advertsing
        if (!advertsing.isNullOrEmpty()) {
            if (FileUtils.isFileExist(AppConfig.advertsing)) {
                startActivity<AdvertisingActivity>()
                finish()
                return
            }
            startActivity<MainActivity>()
            finish()
            return
        }
        startActivity<MainActivity>()
        finish()
    }
}
