/*
 * Prepares and opens the share dialog for an exhibition. After storage permission is requested,
 * Glide loads the URL that getImageUrl builds from ext_group_image with 150 and 150 as a bitmap. A
 * background task then saves the bitmap through BasicFileUtil and stores the returned value in
 * activity.mThumbUrl. Only after that is showShareDialog called on the main thread.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.graphics.Bitmap
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.tool.BasicFileUtil
import com.calvonex.smart.gjbwg.tool.getImageUrl
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ShowDetailClickListener(private val activity: ExhibitionDetailActivity,
                              private val exhibition: ExhibitionDetailBean) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        try {
            askPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) {
                val imageUrl = getImageUrl(exhibition.ext_group_image, 150, 150)
                Glide.with(activity).asBitmap().load(imageUrl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Glide delivers onResourceReady on the main thread, so the file save is
                        // moved off it.
                        doAsync {
                            val s = BasicFileUtil.saveBitmap(resource)
                            // The assignment happens before uiThread is posted, so showShareDialog
                            // always runs after mThumbUrl is set.
                            activity.mThumbUrl = s
                            uiThread {
                                activity.showShareDialog(exhibition)
                            }
                        }
                    }
                })
            }.onDeclined { _ ->
                val toast = Toast.makeText(activity, "请授予本应用权限", Toast.LENGTH_SHORT)
                // Any declined permission shows this toast, and no image is loaded.
                toast.show()
            }
        } catch (e: Exception) {
            // An exception thrown while asking shows the same toast as a decline.
            val toast = Toast.makeText(activity, "请授予本应用权限", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
