/*
 * Click listener that closes the BaseNiceDialog it was built with, whatever view was clicked.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

class DismissDialogListener1(private val dialog: BaseNiceDialog) : View.OnClickListener{
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
