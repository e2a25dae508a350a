/*
 * Animates rootLayout from its current vertical offset back to zero over 500 ms, slowing as it
 * settles.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

internal class ShareAnimateClickListener(private val rootLayout: LinearLayout): View.OnClickListener {
    override fun onClick(v: View?) {
        // The animation starts from the live translationY, so a click during a slide continues
        // from where the layout is. At 0 nothing visibly moves.
        val y = rootLayout.translationY
        ObjectAnimator.ofFloat(rootLayout, "translationY", y, 0f)
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
    }
}
