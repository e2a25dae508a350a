package com.calvonex.smart.gjbwg.ui.ac

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.tool.BasicFileUtil
import com.calvonex.smart.gjbwg.tool.ShareTools
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ExhibitPosterActivity {

    // 点击下载按钮，将海报图片保存至本地
    private class PosterClickListener(private val activity: ExhibitPosterActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val iv_poster = activity.findViewById(R.id.iv_poster) as ImageView
            // The view is turned into a bitmap at click time, before permission is asked, so the
            // saved image is what was on screen then.
            val bitmap = activity.view2File(iv_poster)
            try {
                // The block runs only once both storage permissions are granted. The catch covers
                // only synchronous failures, not errors inside doAsync.
                activity.askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                    // The file is written off the main thread, and the toast goes back through
                    // uiThread.
                    activity.doAsync {
                        val filePath = BasicFileUtil.saveBitmap(bitmap)
                        uiThread { Toast.makeText(activity, "文件下载至$filePath", Toast.LENGTH_SHORT).show() }
                    }
                }.onDeclined {
                    Toast.makeText(activity, "请授予本应用权限", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
            }

        }
    }

    // 分享卡片
    private class CardClickListener(private val activity: ExhibitPosterActivity,
                                    private val cardPath: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Permission is asked only after Glide has delivered the bitmap.
            Glide.with(activity).asBitmap().load(cardPath).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    try {
                        activity.askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                            doAsync {
                                // This cardPath shadows the constructor parameter. It is the saved
                                // local file, and that file is what gets shared.
                                val cardPath = BasicFileUtil.saveBitmap(resource)
                                uiThread {
                                    ShareTools.shareImg(activity.mThirdPartyShare, 1, cardPath, activity, object : Callback<String> {
                                        override fun call(vararg results: String) {
                                            // Only the first result is read, as the message to
                                            // show.
                                            val error = results[0]
                                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
                                        }
                                    })
                                }
                            }
                        }.onDeclined {
                            Toast.makeText(activity, "请授予本应用权限", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        }

    }


}
