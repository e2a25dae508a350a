/*
 * Closes the given dialog on any click, whichever view it is set on.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.view.View

import com.othershe.nicedialog.BaseNiceDialog

/**
 * 取消弹框
 */
internal class DismissDialogListener(private val dialog: BaseNiceDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
