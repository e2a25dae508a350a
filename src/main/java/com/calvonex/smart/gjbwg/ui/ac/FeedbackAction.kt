/*
 * Opens FeedbackActivity with a subject made of the prefix 展品_ and the exhibit's name. For
 * example, an exhibit named Vase gives 展品_Vase.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.ui.ac.mine.FeedbackActivity

internal class FeedbackAction(owner: FeedbackClickListener): () -> Unit {
    private val owner = owner
    override fun invoke() {
        FeedbackActivity.start(
                owner.activity,
                "展品_${owner.exhibit.exhibit_name}"
        )
    }
}
