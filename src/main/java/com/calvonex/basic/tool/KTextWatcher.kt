/*
 * Configures a new KTextWatcher with the init block, then registers it on this TextView as its
 * text-change listener.
 */
package com.calvonex.basic.tool

import android.widget.TextView

inline fun TextView.textWatcher(init: KTextWatcher.() -> Unit) {
    KTextWatcher().apply(init).also { this.addTextChangedListener(it) }
}
