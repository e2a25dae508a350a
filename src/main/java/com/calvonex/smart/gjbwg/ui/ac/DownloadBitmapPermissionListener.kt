/*
 * Permission callback that saves the bitmap handed to it and shares it to PLATFORM_QQ. It reaches
 * the activity and its mThirdPartyShare through the target's listener, and it follows the same
 * save-then-share steps as CardBitmapTarget's granted branch.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.graphics.Bitmap
import android.widget.Toast
import com.github.florent37.runtimepermission.PermissionResult
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.tool.BasicFileUtil
import com.calvonex.smart.gjbwg.tool.ShareTools
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.calvonex.basic.base.PLATFORM_QQ

class DownloadBitmapPermissionListener(private val target: CardBitmapTarget, val resource: Bitmap) : (PermissionResult) -> Unit {

    /**
     * The PermissionResult is not inspected, so each invocation saves and shares.
     */
    override fun invoke(it: PermissionResult) {
        target.doAsync {
            // Saving runs in the background via doAsync, and the share and its toast return to the
            // main thread through uiThread.
            val shareImgPath = BasicFileUtil.saveBitmap(resource)
            uiThread {
                ShareTools.shareImg(target.listener.activity.mThirdPartyShare, PLATFORM_QQ, shareImgPath, target.listener.activity, object : Callback<String> {
                    override fun call(vararg msg: String) {
                        Toast.makeText(target.listener.activity, msg[0], Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }
}
