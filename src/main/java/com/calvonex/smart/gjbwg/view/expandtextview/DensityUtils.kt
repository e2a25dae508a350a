/*
 * Passes dp-to-pixel conversion straight to DpToPx.dip2px and returns its Int unchanged.
 */
package com.calvonex.smart.gjbwg.view.expandtextview

import android.content.Context
import com.calvonex.smart.gjbwg.tool.DpToPx

object DensityUtils {
    fun dp2px(context: Context, dpValue: Float): Int = DpToPx.dip2px(context, dpValue)
}
