/*
 * Runs the last UI-thread step of the poster flow. It shows a download message followed by the
 * path stored in downloadPathShare.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.widget.Toast

class SharePosterUiAction(val save: SharePosterAsyncAction) : (ExhibitPosterActivity) -> Unit {
    override fun invoke(activity: ExhibitPosterActivity) {
        val toast = Toast.makeText(save.permission.listener.activity, "文件下载至" + save.permission.listener.activity.downloadPathShare, Toast.LENGTH_SHORT)
        toast.show()
    }
}
