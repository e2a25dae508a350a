package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton

/**
 * 标准字体的 RadioButton（未指定字体文件，用系统字体）
 */
class RadioButtonBiao @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioButton(context, attrs)
