/*
 * Puts plain text on the system clipboard as the primary clip, with the label "text", replacing
 * the previous clip.
 */
package com.calvonex.basic.tool

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object CopyFile {
    //复制到剪贴板
    fun copy(text: String, context: Context) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
