/*
 * Plays one video whose location arrives as an intent extra, using a VideoView with a standard
 * MediaController. open() stores the URL under VIDEO_URL, the lazy mVideoUrl reads it back, and
 * initUIData resolves it, sets the path and waits for the player to be prepared before starting.
 * The view keeps its background until the first frame renders. Playback is stopped on pause and
 * suspended on destroy.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.widget.MediaController
import android.widget.Toast
import com.calvonex.basic.base.getAllPath
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_video.*
import org.jetbrains.anko.internals.AnkoInternals

class VideoActivity : BaseActivity() {
    companion object {
        const val VIDEO_URL = "video_url"
        fun open(context: Context, url: String) {
            AnkoInternals.internalStartActivity(context, VideoActivity::class.java, arrayOf(VIDEO_URL to url))
        }

    }

    private val mVideoUrl: String by lazy {
        // A missing extra becomes the text "null", which has no "http" in it and so takes the
        // getAllPath branch in initUIData.
        intent.getStringExtra(VIDEO_URL).toString()
    }

    override fun initUIData() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.common_black), 0)
        StatusBarUtil.setDarkMode(this)
        val mediaController: MediaController = MediaController(this)
        // Any string containing "http", https included, is used unchanged; everything else is
        // passed through getAllPath first.
        val videoUrl = if (mVideoUrl.contains("http")) mVideoUrl else getAllPath(mVideoUrl)
        mVideoView.setMediaController(mediaController)
        mVideoView.requestFocus()
        mVideoView.setVideoPath(videoUrl)
        // Playback starts only once the player is prepared, and the info listener is attached to
        // that prepared MediaPlayer.
        mVideoView.setOnPreparedListener {
            it.setOnInfoListener { mp, what, extra ->
                when (what) {
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        // The background is cleared only when the first frame renders, so it stays
                        // visible while the video buffers.
                        mVideoView.setBackgroundColor(Color.TRANSPARENT)
                        return@setOnInfoListener true
                    }
                }
                // Other info codes are reported as not handled.
                return@setOnInfoListener false
            }
            mVideoView.start()
        }
        mVideoView.setOnCompletionListener {
            Toast.makeText(this, "播放完毕", Toast.LENGTH_SHORT).show()
        }
        ic_back.setOnClickListener { finish() }

    }

    override fun onPause() {
        super.onPause()
        mVideoView.stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView.suspend()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video
    }


}
