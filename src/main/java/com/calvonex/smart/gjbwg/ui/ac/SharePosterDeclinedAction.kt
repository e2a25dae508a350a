/*
 * Handles a declined permission in the poster flow by showing a short toast that asks the user to
 * grant permission. The PermissionResult is ignored.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.widget.Toast

import com.github.florent37.runtimepermission.PermissionResult

class SharePosterDeclinedAction(val listener: SharePosterClickListener) : (PermissionResult) -> Unit {
    override fun invoke(result: PermissionResult) {
        val toast = Toast.makeText(listener.activity, "请授予本应用权限", Toast.LENGTH_SHORT)
        toast.show()
    }
}
