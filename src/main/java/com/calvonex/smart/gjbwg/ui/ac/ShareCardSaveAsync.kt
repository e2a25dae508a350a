/*
 * On the background thread, this step saves the card bitmap with BasicFileUtil.saveBitmap and
 * passes the returned path to ShareCardUiAction.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.tool.BasicFileUtil

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ShareCardSaveAsync(val permission: ShareCardPermission) : (AnkoAsyncContext<ShareCardTarget>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<ShareCardTarget>) {
        val path = BasicFileUtil.saveBitmap(permission.resource)
        // Anko's uiThread runs the action only while the weakly held ShareCardTarget is still
        // reachable.
        context.uiThread(ShareCardUiAction(this, path))
    }
}
