/*
 * Receives the decoded card bitmap from Glide and asks for external storage write and read
 * permissions. The bitmap goes to SaveExhibitCardPermission as the permission callback. If the
 * user declines, a short toast asks them to grant the app permission.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.graphics.Bitmap
import android.widget.Toast

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.runtimepermission.kotlin.askPermission

class ExhibitCardTarget(val listener: ExhibitCardClickListener) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            listener.activity.askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, callback = SaveExhibitCardPermission(this, resource))
                    .onDeclined {
                        val toast = Toast.makeText(listener.activity, "请授予本应用权限", Toast.LENGTH_SHORT)
                        toast.show()
                    }
        } catch (e: Exception) {

        }
    }
}
