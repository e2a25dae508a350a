/*
 * Handles a click by calling checkLogin with the activity and a FavoriteAction bound to this
 * listener as doYourWork. The action reads the listener's activity and exhibit.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import com.calvonex.smart.gjbwg.bean.ExhibitDetail
import com.calvonex.smart.gjbwg.tool.checkLogin

internal class FavoriteClickListener(
        val activity: ExhibitDetailActivity,
        val exhibit: ExhibitDetail): View.OnClickListener {
    override fun onClick(v: View?) = checkLogin(activity, doYourWork = FavoriteAction(this))
}
