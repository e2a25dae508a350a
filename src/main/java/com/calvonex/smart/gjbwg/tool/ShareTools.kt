/*
 * Shares either a local image file or a web link to WeChat chat, WeChat timeline, QQ, QZone or
 * Weibo through a caller-supplied ThirdPartyShare, choosing the share strategy from an integer
 * platform code. Each branch first checks that the matching app is installed, then chains
 * strategy, listener and share on that ThirdPartyShare. Success, failure, cancel and missing-app
 * outcomes are each reported as one user-facing message through the Callback<String>. WeChat and
 * Weibo get bitmaps decoded here, while QQ image shares hand over the file path.
 */
package com.calvonex.smart.gjbwg.tool

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.R
import com.like.thirdpartyloginandshare.ThirdPartyShare
import com.like.thirdpartyloginandshare.share.QZoneShare
import com.like.thirdpartyloginandshare.share.QqShare
import com.like.thirdpartyloginandshare.share.WbShare
import com.like.thirdpartyloginandshare.share.WxShare
import com.like.thirdpartyloginandshare.share.params.image.QqImageParams
import com.like.thirdpartyloginandshare.share.params.image.WbImageParams
import com.like.thirdpartyloginandshare.share.params.image.WxImageParams
import com.like.thirdpartyloginandshare.share.params.imageandtext.QqImageAndTextParams
import com.like.thirdpartyloginandshare.share.params.page.WbPageParams
import com.like.thirdpartyloginandshare.share.params.page.WxPageParams
import com.like.thirdpartyloginandshare.util.OnLoginAndShareListener
import com.calvonex.basic.base.PLATFORM_QQ
import com.calvonex.basic.base.PLATFORM_QQ_CIRCLE
import com.calvonex.basic.base.PLATFORM_WB
import com.calvonex.basic.base.PLATFORM_WX
import com.calvonex.basic.base.PLATFORM_WX_CIRCLE

/**
 * Holds no state of its own; the ThirdPartyShare, Activity and callback all come in with each
 * call.
 */
object ShareTools {
    /**
     * imgPath is a local file path. The WeChat branches decode it twice: one bitmap is sent whole,
     * and a second is scaled to a thumbnail and then recycled. QQ and QZone pass the path itself,
     * and Weibo decodes it once with no thumbnail.
     */
    fun shareImg(mThirdPartyShare: ThirdPartyShare, platform: Int, imgPath: String, context: Activity, callback: Callback<String>) {
        // The when has no else branch, so a platform code other than these five constants does
        // nothing and callback is never called.
        when (platform) {
            PLATFORM_WX -> {
                // The install check comes first, so a missing WeChat app produces the install
                // prompt instead of starting a share.
                if (AppTools.isWXInstalled(context)) {
                    // WeChat scene 0: chat session
                    val share = mThirdPartyShare.strategy(WxShare(context).setScene(0))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("分享成功")
                            }

                            override fun onFailure(errorMessage: String) {
                                // The library's errorMessage is passed through unchanged, with no
                                // prefix.
                                callback.call(errorMessage)
                            }

                            override fun onCancel() {
                                callback.call("取消微信朋友圈分享")
                            }

                            override fun onGetUid(uid: String) {
                                TODO("not implemented")
                            }
                        })

                    // Because the type is declared as non-null Bitmap, imgPath must name a
                    // decodable image; a null result from decodeFile throws here before any share
                    // starts.
                    val fullBitmap: Bitmap = BitmapFactory.decodeFile(imgPath)


                    // A separate decode feeds the thumbnail, so this source can be recycled
                    // without touching fullBitmap.
                    val sourceBitmap = BitmapFactory.decodeFile(imgPath)
                    // Scaling ignores the aspect ratio, so a 1080x1920 photo becomes a 150x150
                    // square. Passing true turns on filtering for a smoother downscale.
                    val thumbBitmap: Bitmap = Bitmap.createScaledBitmap(sourceBitmap, 150, 150, true)
                    sourceBitmap.recycle()

                    // share is only reached after the listener has been attached, so the outcome
                    // messages reach callback.
                    share.share(WxImageParams(fullBitmap, thumbBitmap))


                } else {
                    callback.call("请先安装微信")
                }

            }
            // Same steps as the PLATFORM_WX branch; only the scene value differs.
            PLATFORM_WX_CIRCLE -> {
                if (AppTools.isWXInstalled(context)) {
                    // WeChat scene 1: timeline
                    val share = mThirdPartyShare.strategy(WxShare(context).setScene(1))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("分享成功")

                            }

                            override fun onFailure(errorMessage: String) {
                                callback.call(errorMessage)
                            }

                            override fun onCancel() {
                                callback.call("取消微信朋友圈分享")
                            }

                            override fun onGetUid(uid: String) {
                                TODO("not implemented")
                            }
                        })

                    val fullBitmap: Bitmap = BitmapFactory.decodeFile(imgPath)


                    val sourceBitmap = BitmapFactory.decodeFile(imgPath)
                    val thumbBitmap: Bitmap = Bitmap.createScaledBitmap(sourceBitmap, 150, 150, true)
                    sourceBitmap.recycle()

                    share.share(WxImageParams(fullBitmap, thumbBitmap))


                } else {
                    callback.call("请先安装微信")
                }
            }
            PLATFORM_QQ -> {
                if (AppTools.isQQInstalled(context)) {
                    // QQ receives the path rather than a bitmap, so nothing is decoded in this
                    // branch.
                    mThirdPartyShare.strategy(QqShare(context))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("分享成功")
                            }

                            override fun onFailure(errorMessage: String) {
                                // On QQ and QZone, failure messages carry a fixed prefix in front
                                // of the library's errorMessage.
                                callback.call("QQ分享分享失败:$errorMessage")
                            }

                            override fun onCancel() {
                                callback.call("取消QQ分享")
                            }

                            // Left empty, so any uid reported during a share is ignored.
                            override fun onGetUid(uid: String) {
                            }
                        })
                        .share(QqImageParams(imgPath))
                } else {
                    callback.call("请先安装QQ")
                }

            }
            PLATFORM_QQ_CIRCLE -> {
                if (AppTools.isQQInstalled(context)) {
                    // QZone uses the same QqImageParams built from the path, and the same
                    // messages, as the QQ branch.
                    mThirdPartyShare.strategy(QZoneShare(context))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("分享成功")
                            }

                            override fun onFailure(errorMessage: String) {
                                callback.call("QQ分享分享失败:$errorMessage")
                            }

                            override fun onCancel() {
                                callback.call("取消QQ分享")
                            }

                            override fun onGetUid(uid: String) {
                                TODO("not implemented")
                            }
                        })
                        .share(QqImageParams(imgPath))
                } else {
                    callback.call("请先安装QQ")
                }
            }
            PLATFORM_WB -> {
                if (AppTools.isWBInstalled(context)) {
                    // Weibo gets a single full bitmap with no separate thumbnail. decodeFile is
                    // called inline, so it runs only after the install check passes.
                    mThirdPartyShare.strategy(WbShare(context))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("微博分享成功")
                            }

                            override fun onFailure(errorMessage: String) {
                                callback.call("微博分享失败：$errorMessage")
                            }

                            override fun onCancel() {
                                callback.call("取消微博分享")
                            }

                            override fun onGetUid(uid: String) {
                                TODO("not implemented")
                            }
                        })
                        .share(WbImageParams(BitmapFactory.decodeFile(imgPath)))


                } else {
                    callback.call("请先安装微博")
                }
            }
        }

    }


    /**
     * Shares a link page built from title, description and url. defaultText is used only by Weibo,
     * and QQ receives only title and url, so description and the thumbnail affect only WeChat and
     * Weibo. thumbUrl defaults to empty.
     */
    fun shareContent(mThirdPartyShare: ThirdPartyShare, platform: Int, title: String, description: String, url: String, defaultText: String, callback: Callback<String>, context: Activity, thumbUrl: String = "") {
        // Declared without a value and assigned exactly once in one of the two branches below,
        // which Kotlin's definite-assignment check enforces.
        val thumbBitmap: Bitmap
        // The thumbnail is built before the platform and install checks, so it is decoded even
        // when nothing is shared. An empty or unreadable thumbUrl falls back to the launcher icon.
        // Any other value is read as a local file path, not fetched as a URL.
        val localThumb: Bitmap? = if (thumbUrl.isEmpty()) null else BitmapFactory.decodeFile(thumbUrl)
        if (localThumb == null) {
            // The launcher icon is decoded from resources and scaled, and its full-size source is
            // recycled because only the 150x150 copy is kept.
            val sourceBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
            thumbBitmap = Bitmap.createScaledBitmap(sourceBitmap, 150, 150, true)
            sourceBitmap.recycle()
        } else {
            // The decoded file is scaled to the same fixed size, so a 600x400 image becomes
            // 150x150, which every branch below then shares.
            thumbBitmap = Bitmap.createScaledBitmap(localThumb, 150, 150, true)
        }

        // There is no else branch, so an unknown platform code ends the call silently after the
        // thumbnail work has already been done.
        when (platform) {
            PLATFORM_WX -> {
                if (AppTools.isWXInstalled(context)) {
                    // WeChat scene 0: chat session
                    val share = mThirdPartyShare.strategy(WxShare(context).setScene(0))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("分享成功")
                            }

                            override fun onFailure(errorMessage: String) {
                                // Failures here pass the library's errorMessage through as is,
                                // unlike the prefixed messages in shareImg's QQ and Weibo
                                // branches.
                                callback.call(errorMessage)
                            }

                            override fun onCancel() {
                                callback.call("取消分享")
                            }

                            override fun onGetUid(uid: String) {
                            }
                        })
                    // WeChat shares a web page here rather than an image, using all four page
                    // fields, including the prepared thumbnail.
                    share.share(WxPageParams(title, description, url, thumbBitmap))
                } else {
                    callback.call("请先安装微信")
                }

            }
            // Identical to the chat-session branch apart from scene 1.
            PLATFORM_WX_CIRCLE -> {
                if (AppTools.isWXInstalled(context)) {
                    // WeChat scene 1: timeline
                    val share = mThirdPartyShare.strategy(WxShare(context).setScene(1))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("分享成功")

                            }

                            override fun onFailure(errorMessage: String) {
                                callback.call(errorMessage)
                            }

                            override fun onCancel() {
                                callback.call("取消分享")
                            }

                            override fun onGetUid(uid: String) {
                                TODO("not implemented")
                            }
                        })
                    share.share(WxPageParams(title, description, url, thumbBitmap))
                } else {
                    callback.call("请先安装微信")
                }

            }
            PLATFORM_QQ -> {
                // QQ gets only title and url. description, defaultText and thumbBitmap are not
                // passed, so the thumbnail built above goes unused on this path.
                if (AppTools.isQQInstalled(context)) {
                    mThirdPartyShare.strategy(QqShare(context))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                callback.call("分享成功")
                            }

                            override fun onFailure(errorMessage: String) {
                                callback.call(errorMessage)
                            }

                            override fun onCancel() {
                                callback.call("取消分享")
                            }

                            // Left empty, so any uid reported during the share is ignored.
                            override fun onGetUid(uid: String) {
                            }
                        })
                        .share(QqImageAndTextParams(title, url))
                } else {
                    callback.call("请先安装QQ")
                }
            }
            // PLATFORM_QQ_CIRCLE shares nothing here and never calls the callback, unlike in shareImg.
            PLATFORM_QQ_CIRCLE -> {
            }
            // Weibo is the only platform that receives defaultText, passed along with the
            // thumbnail and the page fields.
            PLATFORM_WB -> {
                if (AppTools.isWBInstalled(context)) {
                    mThirdPartyShare.strategy(WbShare(context))
                        .listener(object : OnLoginAndShareListener {
                            override fun onSuccess() {
                                // Weibo success uses its own message, distinct from the generic
                                // one in the other branches.
                                callback.call("微博分享成功")
                            }

                            override fun onFailure(errorMessage: String) {
                                callback.call(errorMessage)
                            }

                            override fun onCancel() {
                                callback.call("取消分享")
                            }

                            override fun onGetUid(uid: String) {
                                TODO("not implemented")
                            }
                        })
                        .share(WbPageParams(thumbBitmap, title, description, url, defaultText))
                } else {
                    callback.call("请先安装微博")
                }


            }
        }
    }
}
