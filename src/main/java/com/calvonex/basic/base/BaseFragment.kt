/*
 * Base fragment that shows and hides a loading dialog. Each fragment creates its own LoadingDialog
 * lazily and checks the dialog's state, so a second show call does nothing and a dismiss call on a
 * hidden dialog does nothing.
 */
package com.calvonex.basic.base

import com.calvonex.basic.widget.LoadingDialog
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.AnkoLogger

/**
 * 基本fragment
 */
abstract class BaseFragment : SupportFragment(), AnkoLogger {
    private val loadingDialog: Lazy<LoadingDialog> = lazy { LoadingDialog() }

    fun showLoading() {
        // The inner dialog stays null until the first show, so that case always shows.
        if (loadingDialog.value.dialog == null) {
            loadingDialog.value.show(fragmentManager,"loading")
        } else {
            if(!loadingDialog.value.dialog.isShowing)
            loadingDialog.value.show(fragmentManager,"loading")
        }
    }
    fun dissmissLoading(){
        // No dialog has been made yet, so there is nothing to dismiss.
        if(loadingDialog.value.dialog == null){
            return
        }else{
            if(loadingDialog.value.dialog.isShowing)
            loadingDialog.value.dismiss()
        }
    }
}
