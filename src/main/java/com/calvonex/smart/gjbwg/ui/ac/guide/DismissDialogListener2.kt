/*
 * Click listener that dismisses the BaseNiceDialog given to it when any view it is attached to is
 * clicked.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

class DismissDialogListener2(private val dialog: BaseNiceDialog) : View.OnClickListener{
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
