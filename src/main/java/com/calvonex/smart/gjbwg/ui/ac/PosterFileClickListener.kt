/*
 * Shares the poster at cardPath through PLATFORM_WB on click. Glide fetches the image as a file,
 * and its path goes straight to ShareTools. This path makes no bitmap copy and asks for no storage
 * permission.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.tool.ShareTools
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.calvonex.basic.base.PLATFORM_WB

/**
 * 点击分享
 */
@SuppressLint("CheckResult")
internal class PosterFileClickListener(
        private val activity: ExhibitPosterActivity,
        private val cardPath: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.doAsync {
            // submit returns a future, and get blocks until Glide has the image as a file on disk,
            // which is why this runs inside doAsync rather than on the main thread.
            val future = Glide.with(activity).asFile().load(cardPath).submit()
            val src = future.get().path

            uiThread {
                ShareTools.shareImg(activity.mThirdPartyShare, PLATFORM_WB, src, activity as Activity, object : Callback<String> {
                    override fun call(ss: Array<out String>?) {
                        Toast.makeText(activity, ss!![0], Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }
}
