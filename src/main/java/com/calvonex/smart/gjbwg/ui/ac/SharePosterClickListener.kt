/*
 * On click, this renders the iv_poster view to a Bitmap and then asks for storage permissions.
 * SharePosterPermissionAction handles a grant and SharePosterDeclinedAction handles a decline.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.smart.gjbwg.R

class SharePosterClickListener(val activity: ExhibitPosterActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val view = activity.findViewById<ImageView>(R.id.iv_poster)
        // The bitmap is captured before the permission dialog appears, so it shows the poster as
        // it was at tap time.
        val bitmap = activity.view2File(view)
        try {
            activity.askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, callback = SharePosterPermissionAction(this, bitmap))
                    .onDeclined(SharePosterDeclinedAction(this))
        } catch (e: Exception) {
            Toast.makeText(activity, "保存海报失败", Toast.LENGTH_SHORT).show()
        }
    }
}
