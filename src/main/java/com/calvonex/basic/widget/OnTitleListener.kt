/*
 * Click hooks for a title bar, one each for the left text, right text, left icon and right icon.
 */
package com.calvonex.basic.widget

/**
 * BaseTitleBar 左右文字、图标的点击
 */
interface OnTitleListener {
    fun onLeftText()
    fun onRightText()
    fun onLeftIcon()
    fun onRightIcon()
}
