/*
 * Shows a share poster for either an exhibition or a single exhibit, chosen by the type and id
 * extras passed to start. On setup the activity asks for storage permission and closes if it is
 * refused. It then fetches the poster record over HTTP. The poster image goes into iv_poster, and
 * a stack-blurred background goes into iv_cover. Each share button gets a listener that works from
 * the poster URL, while tvLink saves the rendered poster view to storage.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dasu.blur.DBlur
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.extend.loadImage
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ShareExhibitImageBean
import com.calvonex.smart.gjbwg.bean.ShareImageBean
import com.jaeger.library.StatusBarUtil
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.tool.BasicFileUtil
import com.calvonex.smart.gjbwg.tool.ShareTools
import com.like.thirdpartyloginandshare.ThirdPartyShare

import kotlinx.android.synthetic.main.activity_exhibit_poster.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import pub.devrel.easypermissions.EasyPermissions
import com.calvonex.basic.base.PLATFORM_WX

/**
 * Describe: 展览海报
 */
class ExhibitPosterActivity : BaseActivity() {
    companion object {
        val TYPE_EXHIBITION = 1
        val TYPE_EXHIBIT = 2//展品
        val TYPE = "type"
        val ID = "id"

        /**
         * 生成绑定带参数的activity跳转 放大出现
         */
        fun start(activity: Activity, type: Int = TYPE_EXHIBITION, id: Int) {
            val intent = Intent(activity, ExhibitPosterActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(ID, id)
            val options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.zoom_enter, R.anim.zoom_exit)
            ActivityCompat.startActivity(activity, intent, options.toBundle())
        }
    }

    //展览或者展品id
    private val mId by lazy { intent.getIntExtra(ID, 1) }

    /**
     * The default of 1 equals TYPE_EXHIBITION, so an intent without a type loads the exhibition
     * poster.
     */
    private val mType by lazy { intent.getIntExtra(TYPE, 1) }

    /**
     * Internal and lazy so the nested click listeners can reuse one share instance, created only
     * when a share first happens.
     */
    internal val mThirdPartyShare by lazy {
        ThirdPartyShare()
    }
    internal var downloadPathShare: String = ""

    /**
     * Checked with EasyPermissions after the grant callback; both entries must be held or the page
     * closes.
     */
    var permissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun getLayoutId(): Int {
        return R.layout.activity_exhibit_poster
    }

    /**
     * 申请读写SD卡权限，未授予时关闭页面
     */
    override fun initUIData() {
        // The permission request does not block; the poster fetch below starts at once, whatever
        // the user later answers.
        try {
            askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                if (!EasyPermissions.hasPermissions(this, *permissions)) {
                    finish()
                    Toast.makeText(this, "请授予本应用读写SD卡权限", Toast.LENGTH_SHORT)
                            .show()
                }
            }.onDeclined {
                finish()
                Toast.makeText(this, "请授予本应用读写SD卡权限", Toast.LENGTH_SHORT)
                        .show()
            }
        } catch (e: PermissionException) {
        }

        ivLeft.setImageResource(R.mipmap.ic_back_white)
        ivLeft.setOnClickListener { finish() }
        tvTitle.setTextColor(resources.getColor(R.color.white))
        tvTitle.text = "分享"
        vvT.visibility = View.INVISIBLE
        // Posting queues the status-bar change on the UI thread until after the view has been laid
        // out.
        iv_poster.post {
            StatusBarUtil.setTranslucentForImageView(this, 0, null)
        }

        // A type other than 1 or 2 leaves the page with its title bar only and no poster request.
        if (mType == TYPE_EXHIBITION) {
            getShareExhibitionImg()
        } else if (mType == TYPE_EXHIBIT) {
            getShareExhibitImg()
        }
    }


    /**
     *  view 转 Bitmap
     */
    internal fun view2File(view: View): Bitmap {
        // Uses the view's current size, so it must be called after layout; a zero width or height
        // makes createBitmap throw. RGB_565 uses 2 bytes per pixel and drops transparency, so a
        // 1080x1920 view takes about 4.1 MB.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bmp)
        view.draw(canvas)
        return bmp
    }


    /**
     * 获取展品分享海报
     */
    private fun getShareExhibitImg() {
        // The subscriber is bound to the activity lifecycle; errors are only passed to the base
        // callback, leaving the poster blank.
        HttpManager.getShareExhibitImg(HttpSubsciber(object : HttpCallback<ShareExhibitImageBean>() {
            override fun onSuccess(t: ShareExhibitImageBean) {
                super.onSuccess(t)
                showExhibitPosterView(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle), mId)
    }

    /**
     * 获取展览分享海报
     */
    private fun getShareExhibitionImg() {
        HttpManager.getShareExhibitionImg(HttpSubsciber(object : HttpCallback<ShareImageBean>() {
            override fun onSuccess(t: ShareImageBean) {
                super.onSuccess(t)
                showPosterView(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle), mId)
    }


    /**
     * Here img_url is the foreground poster that all the share listeners use, and bg_url is only
     * the source for the blurred backdrop.
     */
    private fun showPosterView(bean: ShareImageBean) {
        //海报
        val shareUrlBlur = "https://appapi.museum.example" + bean.img_url
        //底层背景
        val shareUrl = "https://appapi.museum.example" + bean.bg_url

        iv_poster.loadImage(this, shareUrlBlur)
        Glide.with(this)
                .asBitmap()
                .load(shareUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    // The blur runs synchronously inside Glide's delivery callback, and the result
                    // is faded into iv_cover.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        DBlur.source(this@ExhibitPosterActivity, resource)
                                .modeStack()
                                .intoTarget(iv_cover)
                                .animAlpha()
                                .build()
                                .doBlurSync()
                    }
                })
        shareWXCircle.setOnClickListener(PosterBitmapClickListener(this, shareUrlBlur))
        shareWB.setOnClickListener(PosterFileClickListener(this, shareUrlBlur))
        qq.setOnClickListener(AltPosterClickListener(this, shareUrlBlur))
        shareWX.setOnClickListener(CardClickListener(this, shareUrlBlur))
        tvLink.setOnClickListener(PosterClickListener(this))
    }

    /**
     * Asks for the same storage pair, but only a refusal has a visible effect, in the form of a
     * toast.
     */
    fun getPermission() {
        try {
            askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                doAsync {
                    uiThread {
                    }
                }

            }.onDeclined {
                Toast.makeText(this, "请授予本应用权限", Toast.LENGTH_SHORT)
                        .show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The exhibit record swaps the field roles: share_url is the poster and img_url is the blurred
     * background.
     */
    private fun showExhibitPosterView(bean: ShareExhibitImageBean) {
        //海报
        val shareUrlBlur = "https://appapi.museum.example" + bean.share_url
        //底层背景
        val shareUrl = "https://appapi.museum.example" + bean.img_url
        iv_poster.loadImage(this, shareUrlBlur)
        Glide.with(this)
                .asBitmap()
                .load(shareUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        DBlur.source(this@ExhibitPosterActivity, resource)
                                .modeStack()
                                .intoTarget(iv_cover)
                                .animAlpha()
                                .build()
                                .doBlurSync()
                    }
                })
        shareWXCircle.setOnClickListener(CardBitmapClickListener(this, shareUrlBlur))
        shareWB.setOnClickListener(CardFileShareClickListener(this, shareUrlBlur))
        qq.setOnClickListener(AltPosterClickListener(this, shareUrlBlur))
        shareWX.setOnClickListener(ShareCardClickListener(this, shareUrlBlur))
        tvLink.setOnClickListener(SharePosterClickListener(this))
    }


    // 点击下载按钮，将海报图片保存至本地
    private class PosterClickListener(private val activity: ExhibitPosterActivity) : View.OnClickListener {
        /**
         * Looks up the view again rather than using the synthetic property, because this nested
         * class holds only the activity reference.
         */
        override fun onClick(v: View?) {
            val iv_poster = activity.findViewById(R.id.iv_poster) as ImageView
            // The bitmap is drawn on the UI thread before the permission request, so the saved
            // file matches what was on screen when tapped.
            val bitmap = activity.view2File(iv_poster)
            try {
                activity.askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                    activity.doAsync {
                        // Writing the file happens on a background thread; the resulting path is
                        // then shown in a toast back on the UI thread.
                        val filePath = BasicFileUtil.saveBitmap(bitmap)
                        uiThread { Toast.makeText(activity, "文件下载至$filePath", Toast.LENGTH_SHORT).show() }
                    }
                }.onDeclined {
                    Toast.makeText(activity, "请授予本应用权限", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Reached only if the permission request itself throws; failures inside the save
                // are not caught here.
                Toast.makeText(activity, "保存海报失败", Toast.LENGTH_SHORT).show()
            }

        }
    }

    // 分享卡片
    private class CardClickListener(private val activity: ExhibitPosterActivity,
                                    private val cardPath: String) : View.OnClickListener {
        /**
         * Downloads the poster again as a full bitmap instead of capturing the view, so the shared
         * image is the server image without the page's overlays.
         */
        override fun onClick(v: View?) {
            Glide.with(activity).asBitmap().load(cardPath).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    try {
                        activity.askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                            doAsync {
                                // This local shadows the constructor's URL: from here on, cardPath
                                // is the saved file's path, which is what ShareTools receives.
                                val cardPath = BasicFileUtil.saveBitmap(resource)
                                uiThread {
                                    // Sharing must start from the UI thread, so it waits until the
                                    // file is written. The callback shows its first result string
                                    // as a toast.
                                    ShareTools.shareImg(activity.mThirdPartyShare, PLATFORM_WX, cardPath, activity, object : Callback<String> {
                                        override fun call(vararg results: String) {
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
