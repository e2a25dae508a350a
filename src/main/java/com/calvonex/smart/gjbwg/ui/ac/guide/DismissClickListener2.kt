/*
 * Click listener that closes its dialog on any click, whatever view it is attached to.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

class DismissClickListener2(
        private val dialog: BaseNiceDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
