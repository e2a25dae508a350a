package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * 标准字体的 EditText（未指定字体文件，用系统字体）
 */
class EditTextBiao @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs)
