/*
 * Sends the activity's mExhibitiName and share link to PLATFORM_WB through ShareTools, using the
 * activity's mThirdPartyShare. The callback shows the first string it receives as a short toast.
 * After shareContent returns, the click dismisses the dialog.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import android.widget.Toast
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.tool.ShareTools
import com.othershe.nicedialog.BaseNiceDialog
import com.calvonex.basic.base.PLATFORM_WB

internal class ShareFiveClickListener(owner: ShareDialogConvertListener, private val dialog: BaseNiceDialog): View.OnClickListener {
    private val owner: ShareDialogConvertListener = owner
    override fun onClick(v: View) {
        ShareTools.shareContent(
                owner.activity.mThirdPartyShare,
                PLATFORM_WB,
                owner.activity.mExhibitiName,
                " ",
                owner.activity.getShareLink(),
                "",
                Callback { Toast.makeText(owner.activity, it[0], Toast.LENGTH_SHORT).show() },
                owner.activity)
        // The dialog closes only after shareContent returns, unlike the PLATFORM_WX listener,
        // which closes it first.
        dialog.dismiss()
    }
}
