package com.calvonex.basic.tool

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher whose afterTextChanged is set as a block, see textWatcher in KTextWatcher.kt
 */
class KTextWatcher : TextWatcher {
    private var afterBlock: ((Editable?) -> Unit)? = null

    fun afterTextChanged(block: (Editable?) -> Unit) {
        afterBlock = block
    }

    override fun afterTextChanged(s: Editable?) {
        afterBlock?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
