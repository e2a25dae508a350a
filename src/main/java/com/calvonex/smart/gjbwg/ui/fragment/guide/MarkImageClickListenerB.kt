/*
 * Shows an image through the fragment, using the URL held in the Ref when the click happens.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.view.View

import kotlin.jvm.internal.Ref

/**
 * 标记图查看
 */
internal class MarkImageClickListenerB(
    private val imgUrl: Ref.ObjectRef<Any>,
    private val fragment: GuideFragment
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The element must be a String at click time, or the cast throws.
        fragment.showIMG(imgUrl.element as String)
    }
}
