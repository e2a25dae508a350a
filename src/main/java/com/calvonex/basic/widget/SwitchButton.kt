/*
 * A Switch whose change listener receives this SwitchButton. The listener is wrapped in a platform
 * listener, and null clears it.
 */
package com.calvonex.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * 开关，状态改变后回调 OnCheckedChangeListener
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Switch(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(button: SwitchButton, checked: Boolean)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // The platform's button argument is ignored, and this is passed instead.
        super.setOnCheckedChangeListener(if (listener == null) null else { _, checked -> listener.onCheckedChanged(this, checked) })
    }
}
