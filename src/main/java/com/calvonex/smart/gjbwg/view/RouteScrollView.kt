/*
 * Turns every scroll callback into a two-value status and notifies the listener only when that
 * status differs from the last one reported.
 */
package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * 路线面板的 ScrollView：滚到底（面板全部拉起）时状态 1，否则 0，状态变化时回调
 */
class RouteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    fun interface OnScrollerStatusChangeListener {
        fun onStatueChange(status: Int)
    }

    private var listener: OnScrollerStatusChangeListener? = null
    /**
     * -1 matches neither 0 nor 1, so the first scroll always notifies.
     */
    private var status = -1

    fun setOnScrollerStatusChangeListener(listener: OnScrollerStatusChangeListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Direction 1 asks about scrolling down: 0 while more content lies below, 1 at the bottom.
        val now = if (canScrollVertically(1)) 0 else 1
        if (now != status) {
            status = now
            listener?.onStatueChange(now)
        }
    }
}
