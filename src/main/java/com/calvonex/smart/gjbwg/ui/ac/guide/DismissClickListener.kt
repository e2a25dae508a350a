/*
 * Click listener that closes the given dialog on any click, whichever view was tapped.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

class DismissClickListener(
        private val dialog: BaseNiceDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
