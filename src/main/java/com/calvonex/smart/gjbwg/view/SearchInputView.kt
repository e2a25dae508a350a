/*
 * Numeric field whose callback, installed through setFinish, receives the current text as a
 * String.
 */
package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * 展品编号输入框：输入完成（键盘的完成键）时回调输入的编号
 */
class SearchInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        imeOptions = EditorInfo.IME_ACTION_DONE
        hint = "请输入展品编号"
    }

    fun setFinish(finish: (String) -> Unit) {
        // The listener ignores the action id and the key event, so any editor action, not only
        // Done, calls finish. Returning true consumes it.
        setOnEditorActionListener { _, _, _ ->
            finish(text.toString())
            true
        }
    }

    fun clear() {
        setText("")
    }
}
