/*
 * Acts as a ButtonBiao click handler that ignores the clicked view and gives checkLogin a block
 * that builds and runs ShowDetailLoginAction with this listener.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.tool.checkLogin
import com.calvonex.smart.gjbwg.view.ButtonBiao

/** 按钮点击回调，需先登录 */
class ShowDetailButtonListener(val activity: ExhibitionDetailActivity, val exhibition: ExhibitionDetailBean) : (ButtonBiao) -> Unit {
    override fun invoke(view: ButtonBiao) {
        checkLogin(activity) { ShowDetailLoginAction(this).invoke() }
    }
}
