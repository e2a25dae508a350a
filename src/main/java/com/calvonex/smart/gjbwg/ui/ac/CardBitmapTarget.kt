/*
 * Receives the bitmap that CardBitmapClickListener loaded and asks for storage read and write
 * permissions. Once they are granted, it saves the bitmap off the main thread and shares the saved
 * file to PLATFORM_WX_CIRCLE through the activity's mThirdPartyShare. Share results and a declined
 * permission are each reported as a short toast.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.graphics.Bitmap
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.tool.BasicFileUtil
import com.calvonex.smart.gjbwg.tool.ShareTools
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.calvonex.basic.base.PLATFORM_WX_CIRCLE

class CardBitmapTarget(val listener: CardBitmapClickListener) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            listener.activity
                    .askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) {
                        this@CardBitmapTarget.doAsync {
                            // Writing the file is the step that needs storage permission, so it
                            // runs only inside the granted branch, and doAsync keeps it off the
                            // main thread. The returned path is what gets shared.
                            val shareImgPath = BasicFileUtil.saveBitmap(resource)
                            uiThread {
                                // uiThread returns to the main thread so the share call and its
                                // toasts run there.
                                ShareTools.shareImg(listener.activity.mThirdPartyShare, PLATFORM_WX_CIRCLE, shareImgPath, listener.activity, object : Callback<String> {
                                    override fun call(vararg msg: String) {
                                        // Only the first message passed to the callback is shown.
                                        Toast.makeText(listener.activity, msg[0], Toast.LENGTH_SHORT).show()
                                    }
                                })
                            }
                        }
                    }.onDeclined { e ->
                        Toast.makeText(listener.activity, "请授予本应用权限", Toast.LENGTH_SHORT).show()
                    }
        } catch (ignored: java.lang.Exception) {
        }
    }
}
