/*
 * Callback that SplitEditTextView calls with its text once the text reaches full length.
 */
package com.calvonex.smart.gjbwg.view.splitEditTextView

interface OnInputListener {
    //输满全部格子时回调
    fun onInputFinished(content: String)
}
