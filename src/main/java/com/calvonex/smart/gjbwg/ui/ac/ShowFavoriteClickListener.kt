/*
 * Handles a click by calling checkLogin with the activity and a ShowFavoriteAction bound to this
 * listener as doYourWork. The action reads the listener's activity and exhibit.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import com.calvonex.smart.gjbwg.bean.ExhibitDetail
import com.calvonex.smart.gjbwg.tool.checkLogin

internal class ShowFavoriteClickListener(
        val activity: ExhibitDetailActivity,
        val exhibit: ExhibitDetail): View.OnClickListener {
    override fun onClick(v: View?) = checkLogin(activity, doYourWork = ShowFavoriteAction(this))
}
