/*
 * Sends the activity's mExhibitiName and share link to PLATFORM_WX through ShareTools, using the
 * activity's mThirdPartyShare. The callback shows the first string it receives as a short toast.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import android.widget.Toast
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.tool.ShareTools
import com.othershe.nicedialog.BaseNiceDialog
import com.calvonex.basic.base.PLATFORM_WX

internal class ShareOneClickListener(owner: ShareDialogConvertListener, private val dialog: BaseNiceDialog): View.OnClickListener {
    private val owner: ShareDialogConvertListener = owner
    override fun onClick(v: View?) {
        // The dialog is dismissed before shareContent is called, so it is already closing while
        // sharing starts.
        dialog.dismiss()
        ShareTools.shareContent(
                owner.activity.mThirdPartyShare,
                PLATFORM_WX,
                owner.activity.mExhibitiName,
                "",
                owner.activity.getShareLink(),
                "", Callback { Toast.makeText(owner.activity, it[0], Toast.LENGTH_SHORT).show() },
                owner.activity)
    }
}
