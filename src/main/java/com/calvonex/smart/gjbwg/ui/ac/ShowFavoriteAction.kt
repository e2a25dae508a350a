/*
 * Posts the owning listener's exhibit to the activity's favorites when invoked.
 */
package com.calvonex.smart.gjbwg.ui.ac

internal class ShowFavoriteAction(owner: ShowFavoriteClickListener): () -> Unit {
    private val owner = owner
    override operator fun invoke() = owner.activity.postFavorites(owner.exhibit)
}
