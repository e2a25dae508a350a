package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.util.AttributeSet

/**
 * 与 basic.widget.xtablayout.TextViewBiao 同一个控件
 */
class TextViewBiao @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        com.calvonex.basic.widget.xtablayout.TextViewBiao(context, attrs, defStyleAttr)
