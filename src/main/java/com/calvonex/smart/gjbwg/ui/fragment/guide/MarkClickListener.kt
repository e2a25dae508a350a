/*
 * Handles a tap on an exhibition marker. It shows only that exhibition in the fragment's list,
 * then moves the tile view to the marker's x and y. The last step slides the right-hand panel
 * aside once, using the fragment's isShow flag so the slide is not repeated.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.animation.ObjectAnimator
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionBeans

import kotlin.jvm.internal.Ref

/**
 * 标记点点击监听
 */
internal class MarkClickListener(
    private val bean: Ref.ObjectRef<Any>,
    private val fragment: GuideFragment,
    private val scale: Float
) :
    View.OnClickListener {
    /**
     * The bean is read from the Ref only at click time, so it yields whatever the Ref holds then,
     * and it must hold an ExhibitionBeans or the cast throws.
     */
    override fun onClick(v: View?) {
        fragment.exhibitionList.clear()
        fragment.exhibitionList.add((bean.element as ExhibitionBeans))
        // Zooms in only when not already well zoomed. For example, with currentScale 1.0 and a
        // tile scale of 1.2 (below 1.5), the scale jumps to 1.8 and then slides to the marker at
        // 2.0. At a tile scale of 1.6 the view just frames the point and keeps its scale.
        if (fragment.tileView!!.scale < fragment.currentScale * 1.5) {
            fragment.tileView!!.scale = fragment.currentScale * 1.8f
            fragment.tileView!!.slideToAndCenterWithScale(
                (bean.element as ExhibitionBeans).x.toDouble(),
                (bean.element as ExhibitionBeans).y.toDouble(),
                fragment.currentScale * 2
            )
        } else {
            fragment.frameTo(
                (bean.element as ExhibitionBeans).x.toDouble(),
                (bean.element as ExhibitionBeans).y.toDouble()
            )
        }
        // Reuses the shared exhibitionList, which was just cleared and holds only this bean.
        fragment.adapter.setNewData(fragment.exhibitionList)
        fragment.view!!.findViewById<RelativeLayout>(R.id.reList).visibility = View.VISIBLE
        if (!fragment.isShow) {
            // Moves linRight 200 pixels to the right over 500 ms; isShow is set afterwards so
            // later taps skip this step.
            ObjectAnimator.ofFloat(
                fragment.view!!.findViewById<LinearLayout>(R.id.linRight),
                "translationX",
                0f,
                200f
            )
                .apply {
                    duration = 500
                }.start()
            fragment.isShow = true
        }
    }

}
