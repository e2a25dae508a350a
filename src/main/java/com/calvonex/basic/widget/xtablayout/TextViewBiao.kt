package com.calvonex.basic.widget.xtablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 标准字体的 TextView（未指定字体文件，用系统字体）
 */
open class TextViewBiao @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr)
