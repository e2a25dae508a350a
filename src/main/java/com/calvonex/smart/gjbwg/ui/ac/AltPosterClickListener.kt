/*
 * Shares the poster image at cardPath through PLATFORM_QQ when the view is clicked. Glide first
 * decodes the image to a Bitmap, then the storage permissions are requested. Once they are
 * granted, the bitmap is saved to a file on a background thread. ShareTools is then called on the
 * main thread with that file path and a callback that toasts its result. Every click starts a new
 * load, so repeated taps start separate shares.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.tool.BasicFileUtil
import com.calvonex.smart.gjbwg.tool.ShareTools
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.calvonex.basic.base.PLATFORM_QQ

/**
 * 点击分享
 */
@SuppressLint("CheckResult")
internal class AltPosterClickListener(
        private val activity: ExhibitPosterActivity,
        private val cardPath: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Glide calls onResourceReady on the main thread after cardPath has been decoded; the
        // load-failure callback is not overridden, so a failed load shares nothing and shows no
        // message.
        Glide.with(activity).asBitmap().load(cardPath).into(object : SimpleTarget<Bitmap>() {
            @SuppressLint("CheckResult")
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    // The trailing lambda runs only when both permissions are granted, and the try
                    // below covers only this synchronous call, not the work that later runs on the
                    // background thread.
                    activity.askPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ) {
                        doAsync {
                            //存储为缓存文件，准备分享
                            val src = BasicFileUtil.saveBitmap(resource)
                            //分享
                            uiThread {
                                // ShareTools must pass at least one string, because the first one
                                // is shown as the share result.
                                val cb = object : Callback<String> {
                                    override fun call(ss: Array<out String>?) {
                                        Toast.makeText(activity, ss!![0], Toast.LENGTH_SHORT).show()
                                    }
                                }
                                // The only difference from PosterBitmapClickListener is this
                                // second argument, PLATFORM_QQ here.
                                ShareTools.shareImg(activity.mThirdPartyShare, PLATFORM_QQ, src, activity as Activity, cb)
                            }
                        }
                    }.onDeclined {
                        Toast.makeText(activity, "请授予本应用权限", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    //忽略异常
                }
            }
        })
    }
}
