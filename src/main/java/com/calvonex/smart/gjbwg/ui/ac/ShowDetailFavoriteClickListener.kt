/*
 * On click, passes activity.postFavorites to checkLogin as its block, so the post runs only from
 * there.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.tool.checkLogin

class ShowDetailFavoriteClickListener(private val activity: ExhibitionDetailActivity) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        checkLogin(activity) {
            activity.postFavorites()
        }
    }
}
