/*
 * Hides the soft keyboard for whichever view currently has focus in the activity.
 */
package com.calvonex.smart.gjbwg.tool

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object SoftKeyboardUtil {
    fun hideSoftKeyboard(activity: Activity) {
        // No focused view means there is nothing to hide.
        val view = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
