package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * 标准字体的 Button（未指定字体文件，用系统字体）
 */
class ButtonBiao @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)
