/*
 * Builds a WebView whose context is swapped on API 21 and 22 only; on other levels the given
 * context is passed through.
 */
package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 5.0/5.1 上 WebView 用 appcompat 的 context 会崩，换成新的配置 context
 */
class LollipopFixedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(fixContext(context), attrs)

/**
 * Top-level so it can run before the superclass constructor. The new context carries an empty
 * override Configuration.
 */
private fun fixContext(context: Context) =
        if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(Configuration()) else context
