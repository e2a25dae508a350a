/*
 * Shows one cultural product, picked by the "ID" intent extra. initUIData sets up the title bar
 * and calls getCulturalDetail. On success, showData fills in the name, the image banner and the
 * two store buttons. At the same time, a background task downloads the description HTML for the
 * same ID, adds the stylesheet before </head> and loads it into the web view on the UI thread.
 * BannerImageLoader draws each banner path through getImageUrl, and tapping a banner opens a
 * full-screen preview of all images, starting at the tapped one.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.ImageView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcShopPage
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.calvonex.basic.extend.loadImage
import org.jetbrains.anko.toast
import com.calvonex.basic.tool.Utils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CulturalDetail
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.tool.getImageUrl
import com.jaeger.library.StatusBarUtil
import com.youth.banner.loader.ImageLoader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_cultural_detail.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.calvonex.basic.tool.bodyCssStyle

class CulturalDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_cultural_detail
    }

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "文创详情"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        getCulturalDetail()
    }

    private fun getCulturalDetail() {
        // The ID extra, defaulting to 0 when absent, goes to wenchuangDetail as its second
        // argument, and the subscriber is tied to this activity's lifecycle.
        HttpManager.wenchuangDetail(HttpSubscriber(object : OnResultCallBack<CulturalDetail> {
            override fun onSuccess(t: CulturalDetail) {
                showData(t)
                // The description is fetched with a blocking HttpURLConnection, so it runs off the
                // main thread; only the string handling and WebView calls go back through
                // uiThread.
                doAsync {
                    val url = URL("https://api.collection.example/api/wenchuang/desc_html?p=a&wc_id=${intent.getIntExtra("ID",0)}")
                    val conn = url.openConnection() as HttpURLConnection
                    conn.requestMethod = "GET"
                    val inputStream = conn.inputStream

                    // readInputStream reads the whole response body into bytes before they are
                    // turned into a string.
                    val byteArray = DateUtils.readInputStream(inputStream)
                    uiThread {
                        var html: String? = null
                        try {
                            html = DateUtils.byteArraytoString(byteArray)
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        // When byteArraytoString throws UnsupportedEncodingException, html stays
                        // null and this line throws on the UI thread.
                        if (html == null) throw NullPointerException()
                        // Inject the local stylesheet from assets into the page head
                        html = html.replace(
                            "</head>", bodyCssStyle() + "\n</head>")

                        // The same description URL serves as the base, so relative links and
                        // images in the page resolve against that server.
                        wv.loadDataWithBaseURL("https://api.collection.example/api/wenchuang/desc_html?p=a&wc_id=${intent.getIntExtra("ID",0)}", html, "text/html", "utf-8", null)
                        // textZoom 100 fixes the page text at 100 percent of its own size.
                        wv.settings.textZoom = 100
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
            }
        },
            this.lifecycle)
            ,intent.getIntExtra("ID", 0))
    }
    /**
     * Deep-link template for the external shop app; the click handler in showData swaps the
     * XXXXXXXXXX marker for the product id cut from jd_url.
     */
    private val jdAppStr_shop = "openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:"+
            "%22XXXXXXXXXX%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D"

    fun showData(detail:CulturalDetail){
        tvCulName.text = detail.wc_name
       // img_show is asserted non-null; its entries are server-relative paths, which get the host
       // prefixed for the preview and pass through getImageUrl for the banner.
       val bannerList = detail.img_show!!
        iv_banner.apply {
            setBannerStyle(1)
            setIndicatorGravity(6)
            // Slides advance every 5000 ms.
            setDelayTime(5000)
            setImages(bannerList)
            setImageLoader(BannerImageLoader())
            // position is the index of the tapped slide and becomes the preview's start index; the
            // preview list is rebuilt from bannerList on each tap, with the same full URL as
            // thumbnail and original.
            setOnBannerListener { position ->
                val ImageUrlList = ArrayList<ImageInfo>();
                for(item in bannerList){
                    val imageInfo = ImageInfo()
                    imageInfo.originUrl = "https://api.collection.example$item"
                    imageInfo.thumbnailUrl = "https://api.collection.example$item"
                    ImageUrlList.add(imageInfo)
                }
                ImagePreview
                    .getInstance()
                    .setContext(this@CulturalDetailActivity)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(position)
                    .setImageInfoList(ImageUrlList)
                    .setShowDownButton(false)
                    .setEnableDragClose(true)
                    .setEnableUpDragClose(true)
                    .setShowIndicator(false)
                    .start()
            }.start()
        }
       // The store button shows only when tb_url holds non-blank text; its click opens that URL
       // through AlibcTrade.
       if(detail.tb_url.isNullOrBlank()){
           btTmall.visibility = View.GONE
       }else{
           btTmall.visibility = View.VISIBLE
           btTmall.setOnClickListener {
               val mAlibcShopPage = AlibcShopPage("")
               val showParams = AlibcShowParams()
               // Native opening is requested, and the fail mode sends the user to the browser if
               // the native app cannot be opened.
               showParams.openType = OpenType.Native
               showParams.clientType = "taobao"
               showParams.backUrl = "alisdk://"
               showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpBROWER)
               // Of the trade callbacks, only failures do anything, and they are just logged.
               AlibcTrade.openByUrl(this, "", detail.tb_url, null, WebViewClient(), WebChromeClient(), showParams, null, null, object: AlibcTradeCallback {
                   override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                       //打开电商组件，用户操作中成功信息回调。tradeResult：成功信息（结果类型：加购、支付；支付结果）

                   }

                   override fun onFailure(code: Int, msg: String) {
                       //打开电商组件，用户操作中错误信息回调。code：错误码；msg：错误信息
                       Log.d("taobao",code.toString()+"===="+msg)
                   }
               })
           }

       }


        if(detail.jd_url.isNullOrBlank()){
            btJD.visibility = View.GONE
        }else{
            // Example: for a jd_url ending in "/12345.html", the last segment is "12345.html", and
            // the part before its first dot, "12345", becomes jdShopId.
            val list = detail.jd_url!!.split("/")
            if(list.size > 0 ){
              val jdShopId = list[list.size-1].split(".")[0]
                btJD.visibility = View.VISIBLE
                btJD.setOnClickListener {
                    // The deep link is fired only if that package is installed; otherwise a toast
                    // asks the user to install the app.
                    if (Utils.isInstalled(this, "com.jingdong.app.mall")) {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val url: Uri = Uri.parse(jdAppStr_shop.replace("XXXXXXXXXX","$jdShopId"))
                        intent.data = url
                        startActivity(intent)
                    } else {
                        toast("请安装京东APP")
                    }
                }
            }
        }
        }


    inner class BannerImageLoader : ImageLoader() {
        /**
         * A path that is not a String is ignored, and the ImageView keeps what it had.
         */
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            if (path !is String) {
                return
            }
            var bannerImg = ""

            // getImageUrl gets the path with fixed sizing arguments; FIT_XY then stretches the
            // image to fill the view, and ic_default_home_banner is the fallback.
            bannerImg = "${getImageUrl(path,560,560,32)}"
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.loadImage(this@CulturalDetailActivity, bannerImg, R.mipmap.ic_default_home_banner)
        }
    }
}
