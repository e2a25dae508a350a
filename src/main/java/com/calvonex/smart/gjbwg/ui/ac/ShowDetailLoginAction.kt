/*
 * Callback that opens the login page from the listener's activity with an empty string argument.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity

/** 打开登录页 */
class ShowDetailLoginAction(private val listener: ShowDetailButtonListener) : () -> Unit {
    override fun invoke() = LoginActivity.start(listener.activity, "")
}
