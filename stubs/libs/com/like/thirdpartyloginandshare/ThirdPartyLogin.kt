// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): login through WeChat, QQ or Weibo.
// Their SDKs and apps cannot run here, so every login and data request reports that the client is not installed.
package com.like.thirdpartyloginandshare

import android.content.Intent
import com.like.thirdpartyloginandshare.login.LoginStrategy
import com.like.thirdpartyloginandshare.util.OnLoginAndShareListener

class ThirdPartyLogin {
    private var strategy: LoginStrategy? = null
    private var listener: OnLoginAndShareListener? = null

    fun strategy(strategy: LoginStrategy) = apply { this.strategy = strategy }

    fun listener(listener: OnLoginAndShareListener) = apply { this.listener = listener }

    fun login() {
        listener?.onFailure(notInstalled())
    }

    /** User data after a login: with no login here, onError always gets the failure. */
    fun getData(onSuccess: (String) -> Unit, onError: (String) -> Unit) = getData("", null, onSuccess, null, onError)

    fun getData(url: String = "", params: Map<String, String>? = null, onSuccess: ((String) -> Unit)? = null,
                acToken: ((String) -> Unit)? = null, onError: ((String) -> Unit)? = null) {
        onError?.invoke(notInstalled())
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    private fun notInstalled() = (strategy?.client ?: "") + "客户端未安装"
}
