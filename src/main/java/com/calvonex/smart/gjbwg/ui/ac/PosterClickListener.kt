/*
 * Opens ExhibitPosterActivity with TYPE_EXHIBIT for the activity's mExhibitId, then dismisses the
 * share dialog.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

internal class PosterClickListener(owner: ShareDialogConvertListener, private val dialog: BaseNiceDialog): View.OnClickListener {
    private val owner: ShareDialogConvertListener = owner
    override fun onClick(v: View) {
        ExhibitPosterActivity.start(owner.activity, ExhibitPosterActivity.TYPE_EXHIBIT, owner.activity.mExhibitId)
        // The dialog is dismissed only after the poster screen has been started.
        dialog.dismiss()
    }
}
