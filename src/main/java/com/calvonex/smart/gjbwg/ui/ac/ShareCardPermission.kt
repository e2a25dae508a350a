/*
 * Serves as the permission callback for card sharing. It starts ShareCardSaveAsync on a background
 * thread through Anko doAsync, with a null exception handler.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.graphics.Bitmap

import com.github.florent37.runtimepermission.PermissionResult
import org.jetbrains.anko.doAsync

class ShareCardPermission(val target: ShareCardTarget, val resource: Bitmap) : (PermissionResult) -> Unit {
    override fun invoke(permission: PermissionResult) {
        target.doAsync(null, ShareCardSaveAsync(this))
    }
}
