/*
 * Runs the background step of the poster flow. It saves the captured bitmap and stores the
 * returned path in the activity's downloadPathShare, which SharePosterUiAction reads later on the
 * UI thread.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.tool.BasicFileUtil

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class SharePosterAsyncAction(val permission: SharePosterPermissionAction) : (AnkoAsyncContext<ExhibitPosterActivity>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<ExhibitPosterActivity>) {
        permission.listener.activity.downloadPathShare = BasicFileUtil.saveBitmap(permission.bitmap)
        context.uiThread(SharePosterUiAction(this))
    }
}
