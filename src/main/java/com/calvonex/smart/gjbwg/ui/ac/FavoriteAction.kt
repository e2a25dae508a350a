/*
 * Asks the owning listener's activity to post that listener's exhibit as a favorite.
 */
package com.calvonex.smart.gjbwg.ui.ac

internal class FavoriteAction(owner: FavoriteClickListener): () -> Unit {
    private val owner = owner
    override fun invoke() {
        owner.activity.postFavorites(owner.exhibit)
    }
}
