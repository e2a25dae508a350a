/*
 * Closes the given BaseNiceDialog when the view it is attached to is clicked.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

internal class DismissClickListener(private val dialog: BaseNiceDialog): View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}
