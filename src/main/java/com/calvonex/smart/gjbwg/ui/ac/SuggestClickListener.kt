/*
 * A no-argument function that opens FeedbackActivity with a fixed prefix, an underscore and the
 * exhibition's eg_name joined into one string.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.ui.ac.mine.FeedbackActivity

class SuggestClickListener(private val activity: ExhibitionDetailActivity, private val exhibition: ExhibitionDetailBean)
    : () -> Unit {

    override fun invoke() {
        FeedbackActivity.start(activity, "展览_${exhibition.eg_name}")
    }


}
