/*
 * On click, opens the exhibition's discussion screen with 1, the activity's mExhibitionId and
 * eg_name, from inside the block given to checkLogin.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.tool.checkLogin

class ShowDetailDiscussClickListener(private val activity: ExhibitionDetailActivity, private val exhibition: ExhibitionDetailBean) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        checkLogin(activity) {
            ExhibitionDiscussActivity.start(activity, 1, activity.mExhibitionId, exhibition.eg_name)
        }
    }
}
