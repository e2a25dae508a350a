/*
 * Shows a splash advertisement, then hands off to MainActivity. initUIData requests location and
 * storage permissions. Once they are granted, AppConfig.advertsing plays as a video when it ends
 * in "mp4", or otherwise loads as an image with a ten-second countdown. An RxJava countdown kept
 * in mDisposable updates tvSkip. Skipping, the countdown or video ending, tapping the image, or a
 * refused permission all go through toMain. onResume and onPause follow the video, and onDestroy
 * disposes the countdown if one exists.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseNoPlayerActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.jaeger.library.StatusBarUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_advertising.*
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

class AdvertisingActivity : BaseNoPlayerActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_advertising
    }


    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        // The decline and exception paths set this to false, and they also leave for MainActivity.
        var permission = true;
        try {
            askPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) {
                if (permission) {
                    // Only the extension picks the branch: a path ending in mp4 plays in
                    // mVideoView, and anything else goes to Glide as an image.
                    if (AppConfig.advertsing.endsWith("mp4")) {
                        llSkip.setOnClickListener {
                            // the countdown only exists once the video is prepared
                            if (::mDisposable.isInitialized) {
                                mDisposable.dispose()
                            }
                            toMain(false)
                        }
                        mVideoView.setVideoPath(AppConfig.advertsing)
                        mVideoView.setOnPreparedListener {
                            // The countdown starts only once the duration is known. For a 5300 ms
                            // video, duration/1000 is 5, so ticks 1..6 arrive a second apart and
                            // tvSkip shows 6 down to 1. The completion listener, not the end of
                            // this stream, leaves the screen.
                            mDisposable = Flowable
                                .intervalRange(
                                    1,
                                    mVideoView.duration.toLong() / 1000 + 1,
                                    0,
                                    1,
                                    TimeUnit.SECONDS
                                )
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    tvSkip.setText((mVideoView.duration.toLong() / 1000 + 2 - it).toString())
                                }
                                .doOnComplete {

                                }
                                .subscribe()
                        }
                        mVideoView.setOnCompletionListener {
                            toMain(false)
                        }
                    } else {
                        // This emits 1 through 11 one second apart with no initial delay, so
                        // tvSkip reads 10 down to 0, and completion opens MainActivity.
                        mDisposable = Flowable
                            .intervalRange(
                                1,
                                11,
                                0,
                                1,
                                TimeUnit.SECONDS
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                tvSkip.setText((11 - it).toString())
                            }
                            .doOnComplete {
                                toMain(false)
                            }
                            .subscribe()

                        llSkip.setOnClickListener {
                            mDisposable.dispose()
                            toMain(false)
                        }
                        mVideoView.visibility = View.GONE
                        ivAD.visibility = View.VISIBLE
                        Glide.with(this).load(AppConfig.advertsing).into(ivAD)
                        // Only a tap on the image passes true as the CLICK extra; the other exits
                        // pass false.
                        ivAD.setOnClickListener {
                            mDisposable.dispose()
                            toMain(true)
                        }
                    }
                }
            }.onDeclined {
                permission = false
                toMain(false)
            }
        } catch (e: PermissionException) {
            permission = false
            toMain(false)
        }
        btWall.setOnClickListener {
            saveImageToGallery(this@AdvertisingActivity, AppConfig.advertsing)
        }
    }

    /**
     * The file is inserted into the image media store with its path as the title, then the media
     * scanner is asked to index it and a toast confirms.
     */
    fun saveImageToGallery(context: Context, fileName: String) {
        val file = File(fileName)
        try {
            // A FileNotFoundException is logged and the method returns without the scan broadcast
            // or toast below.
            MediaStore.Images.Media.insertImage(
                context.contentResolver, file.absolutePath,
                fileName, null
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        }

        // 最后通知图库更新
        val uri = Uri.fromFile(file)
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        Toast.makeText(context, "图片已保存请设为壁纸", Toast.LENGTH_SHORT).show()
    }


    override fun onResume() {
        super.onResume()
        // Only video adverts follow the activity lifecycle here; image adverts rely on the timer
        // alone.
        if (AppConfig.advertsing.endsWith("mp4")) {
            if (!mVideoView.isPlaying) {
                mVideoView.start()
            }
        }
    }

    /**
     * Each exit from this screen calls this, and finishing means Back does not return to the
     * advert.
     */
    fun toMain(click: Boolean) {
        startActivity<MainActivity>("CLICK" to click)
        finish()
    }

    override fun onPause() {
        super.onPause()
        if (AppConfig.advertsing.endsWith("mp4")) {
            if (mVideoView.isPlaying) {
                mVideoView.pause()
            }
        }
    }

    override fun onDestroy() {
        // mDisposable stays unset if permissions were refused or the video never prepared, so it
        // is checked before disposing.
        if (::mDisposable.isInitialized) {
            mDisposable.dispose()
        }
        super.onDestroy()
    }

    /**
     * This holds the running countdown. It is assigned in the video's prepared listener or
     * directly in the image branch.
     */
    lateinit var mDisposable: Disposable
}
