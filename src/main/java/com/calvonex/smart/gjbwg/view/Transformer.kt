/*
 * Shrinks and fades each page by its distance from the centre, capped at one page.
 */
package com.calvonex.smart.gjbwg.view

import android.support.v4.view.ViewPager
import android.view.View

/**
 * 两边的页缩小到 0.85、半透明，中间的页正常大小
 */
class Transformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(Math.abs(position), 1f)
        // At position ±0.5 this gives scale 0.925 and alpha 0.75; from ±1 outward, 0.85 and 0.5.
        val scale = 1 - 0.15f * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1 - 0.5f * offset
    }
}
