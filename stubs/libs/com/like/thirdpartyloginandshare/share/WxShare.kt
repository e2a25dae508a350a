// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): WeChat share; the WeChat SDK and app are not here.
package com.like.thirdpartyloginandshare.share

import android.app.Activity

class WxShare(activity: Activity) : ShareStrategy("微信") {
    /** 0: chat, 1: moments. */
    private var scene = 0

    fun setScene(scene: Int) = apply { this.scene = scene }
}
