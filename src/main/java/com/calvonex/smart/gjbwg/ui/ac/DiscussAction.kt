/*
 * Starts ExhibitionDiscussActivity from the owning listener's activity, passing that activity's
 * mExhibitId and the exhibit's name.
 */
package com.calvonex.smart.gjbwg.ui.ac

internal class DiscussAction(owner: DiscussClickListener): () -> Unit {
    private val owner = owner
    override fun invoke() {
        ExhibitionDiscussActivity.start(
        owner.activity,
        2,
        owner.activity.mExhibitId,
        owner.exhibit.exhibit_name
        )
    }
}
