/*
 * Smooth-scrolls a RecyclerView so the target item lines up with the start edge, vertically or
 * horizontally.
 */
package com.calvonex.smart.gjbwg.tool

import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

object RecyclerViewScrollHelper {
    //平滑滚动，让 position 停在开头
    fun scrollToPosition(recyclerView: RecyclerView, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference() = SNAP_TO_START
            override fun getHorizontalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        // With no layout manager attached, nothing happens.
        recyclerView.layoutManager?.startSmoothScroll(scroller)
    }
}
