/*
 * Mirrors a switch's checked state into the global AppConfig.isListen flag.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.widget.CompoundButton

import com.calvonex.basic.base.AppConfig

/**
 * 收听开关
 */
internal object ListenSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AppConfig.isListen = isChecked
    }
}
