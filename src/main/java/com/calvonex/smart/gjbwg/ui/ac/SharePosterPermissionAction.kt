/*
 * Serves as the permission callback for the poster flow. It runs SharePosterAsyncAction in the
 * background, with the activity as Anko's weakly held receiver.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.graphics.Bitmap

import com.github.florent37.runtimepermission.PermissionResult
import org.jetbrains.anko.doAsync

class SharePosterPermissionAction(val listener: SharePosterClickListener, val bitmap: Bitmap) : (PermissionResult) -> Unit {
    override fun invoke(result: PermissionResult) {
        listener.activity.doAsync(null, SharePosterAsyncAction(this))
    }
}
