/*
 * Shows a cultural-product detail page for the ID given in the intent extra "ID", which is 0 when
 * the extra is absent. initUIData sets the title and a transparent, light status bar, then
 * requests the detail. On success, showData fills in the name, the image banner and the optional
 * button. A background thread then fetches the HTML description, adds the bundled CSS and loads it
 * into the WebView on the UI thread. A failed detail request only shows its message as a toast.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import com.calvonex.basic.extend.loadImage
import org.jetbrains.anko.toast
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CulturalDetail
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.tool.getImageUrl
import com.jaeger.library.StatusBarUtil
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_meal_detail.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

class MealDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_meal_detail
    }

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "文创详情"

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        getCulturalDetail()
    }

    private fun getCulturalDetail() {
        // The same ID extra is read again for the HTML URL below, so the detail and the
        // description always refer to the same item.
        HttpManager.wenchuangDetail(HttpSubscriber(object : OnResultCallBack<CulturalDetail> {
            override fun onSuccess(t: CulturalDetail) {
                showData(t)
                // The description is fetched only after the detail succeeds; the blocking
                // HttpURLConnection read runs in doAsync because network I/O cannot run on the
                // main thread.
                doAsync {
                    val htmlPath = "https://api.collection.example/api/wenchuang/desc_html?p=a&wc_id=" + intent.getIntExtra("ID", 0)
                    val url = URL(htmlPath)
                    val connection = url.openConnection() as HttpURLConnection
                    connection.requestMethod = "GET"
                    val inputStream = connection.inputStream
                    //对获取到的输入流进行读取
                    val readInputStream = DateUtils.readInputStream(inputStream)
                    // The WebView can only be touched on the UI thread, so decoding and loading
                    // happen here.
                    uiThread {
                        var responseBody: String? = null
                        try {
                            responseBody = DateUtils.byteArraytoString(readInputStream)
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        // This puts the bundled body.css inline just before </head>. A
                        // page with no </head> is left unchanged and shows without that style.
                        val string = responseBody!!.replace("</head>", bodyCssStyle() + "\n" + "</head>")
                        // Using the page's own URL as the base lets relative links and resources
                        // in the HTML resolve against it.
                        wv.loadDataWithBaseURL("https://api.collection.example/api/wenchuang/desc_html?p=a&wc_id=" + intent.getIntExtra("ID", 0), string, "text/html", "utf-8", null)

                        val webSettings = wv.settings
                        // A zoom of 100 percent shows the page text at its own size.
                        webSettings.setTextZoom(100)
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
            }
        }, lifecycle), intent.getIntExtra("ID", 0))
    }

    /**
     * Called from onSuccess with the fetched detail, before the description HTML arrives.
     */
    fun showData(detail: CulturalDetail) {
        tvCulName.text = detail.wc_name
        val imgList = detail.img_show
        // Slides advance every 5000 ms, and each image path is handed to BannerImageLoader.
        iv_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            .setIndicatorGravity(6)
            .setDelayTime(5000)
            .setImages(imgList)
            .setImageLoader(BannerImageLoader())
            .setOnBannerListener(object : OnBannerListener {
                // p0 is the index of the tapped slide; the preview list is built in imgList order,
                // so setIndex(p0) opens on that same image. Each relative path is appended to the
                // API host and used as both the original and the thumbnail URL.
                override fun OnBannerClick(p0: Int) {
                    val imageInfoList: MutableList<ImageInfo> = ArrayList()
                    for (i in imgList) {
                        val imageInfo = ImageInfo()
                        imageInfo.originUrl = "https://api.collection.example$i"
                        imageInfo.thumbnailUrl = "https://api.collection.example$i"
                        imageInfoList.add(imageInfo)
                    }
                    ImagePreview.getInstance()
                        .setContext(this@MealDetailActivity)
                        .setIndex(p0)
                        .setImageInfoList(imageInfoList)
                        .setShowDownButton(false)
                        .setEnableDragClose(true)
                        .setEnableUpDragClose(true)
                        .setShowIndicator(false).start()
                }

            })
            .start()

        // A null, empty or whitespace-only yz_url hides the button, so no click listener is set.
        if (detail.yz_url.isNullOrBlank()) {
            btYZ.visibility = View.GONE
        } else {
            btYZ.visibility = View.VISIBLE
            btYZ.setOnClickListener {
                // Opens HomeWebActivity with a fixed title and the detail's yz_url.
                HomeWebActivity.open(this,"有赞",detail.yz_url)
            }
        }
    }

    /**
     * Declared inner so that loadImage can be given the enclosing activity as its context.
     */
    inner class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            // Paths that are not Strings are skipped, which leaves that slide's ImageView
            // unloaded.
            if (path is String) {
                val imageUrl = path.getImageUrl(560, 560, 32)
                // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.loadImage(
                    this@MealDetailActivity,
                    imageUrl,
                    R.mipmap.ic_default_home_banner
                )
            }
        }
    }
}
