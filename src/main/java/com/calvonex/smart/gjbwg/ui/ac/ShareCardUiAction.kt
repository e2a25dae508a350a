/*
 * On the UI thread, this step shares the saved image at downloadPath to PLATFORM_WX through the
 * activity's mThirdPartyShare. Result messages are shown with ShareCardToastCallback.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.tool.ShareTools
import com.calvonex.basic.base.PLATFORM_WX

class ShareCardUiAction(val save: ShareCardSaveAsync, private val downloadPath: String) : (ShareCardTarget) -> Unit {
    override fun invoke(target: ShareCardTarget) {
        ShareTools.shareImg(save.permission.target.listener.activity.mThirdPartyShare, PLATFORM_WX, downloadPath, save.permission.target.listener.activity, ShareCardToastCallback(this))
    }
}
