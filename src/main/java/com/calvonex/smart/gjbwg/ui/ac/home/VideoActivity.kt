/*
 * Plays one video full screen from the address in the "URL" intent extra, using a standard
 * controller. The player follows the activity lifecycle: it pauses in onPause, resumes in onResume
 * and is released in onDestroy.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.view.WindowManager
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video2.*

class VideoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video2
    }
    override fun onPause() {
        super.onPause()
        videoView.pause()
    }
    override fun onResume() {
        super.onResume()
        videoView.resume()
    }
    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    override fun onBackPressedSupport() {
        // The player gets the back press first. The activity's normal back handling runs only when
        // the player reports that it did not consume the press.
        if (!videoView.onBackPressed()){
            super.onBackPressedSupport()
        }
    }

    override fun initUIData() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        videoView.setUrl(intent.getStringExtra("URL")) //设置视频地址
        val controller = StandardVideoController(this)
        videoView.setVideoController(controller)
        videoView.start()
    }

}
