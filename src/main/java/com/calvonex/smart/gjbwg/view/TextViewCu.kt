package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 粗体字的 TextView（未指定字体文件，用系统字体）
 */
class TextViewCu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
