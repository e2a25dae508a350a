// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): share to WeChat, QQ, QZone or Weibo.
// Their SDKs and apps cannot run here, so every share reports that the client is not installed.
package com.like.thirdpartyloginandshare

import android.content.Intent
import com.like.thirdpartyloginandshare.share.ShareStrategy
import com.like.thirdpartyloginandshare.share.params.ShareParams
import com.like.thirdpartyloginandshare.util.OnLoginAndShareListener

class ThirdPartyShare {
    private var strategy: ShareStrategy? = null
    private var listener: OnLoginAndShareListener? = null

    fun strategy(strategy: ShareStrategy) = apply { this.strategy = strategy }

    fun listener(listener: OnLoginAndShareListener) = apply { this.listener = listener }

    fun share(params: ShareParams) {
        listener?.onFailure((strategy?.client ?: "") + "客户端未安装")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
