/*
 * Builds a cultural-products home screen that fills one layout from three server requests and an
 * HTML intro page. initUIData attaches click handlers and two two-column grids, calls initWeb,
 * then starts getPicData, getListData and getData; each response fills its own view from its
 * callback. The banner is sized from the first image's aspect ratio before all image paths go to
 * BannerImageLoader, which adds the host prefix to each path. The intro HTML is fetched on a
 * background thread, given an extra stylesheet and loaded into wv on the UI thread. Two flags,
 * unflod and unflodWeb, record whether the text block and the web block are expanded.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcShopPage
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import org.jetbrains.anko.toast
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Utils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.CulturalEXAdapter
import com.calvonex.smart.gjbwg.adapter.CulturalLocationAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CulturalList
import com.calvonex.smart.gjbwg.bean.PointBean
import com.calvonex.smart.gjbwg.bean.ShowServiceBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_cultural.*

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import com.calvonex.basic.tool.bodyCssStyle

/**
*   文创首页
**/
class CulturalActivity: BaseActivity(){
    /**
     * Returns the same layout that the synthetic import reads views from, such as ivLeft, wv and
     * bannerCul.
     */
    override fun getLayoutId(): Int = R.layout.activity_cultural

    /**
     * Adapters are attached to their grids before the three requests start, so any setNewData call
     * from a response lands on a RecyclerView that is already wired. initWeb runs before those
     * requests, so its WebViewClient is in place before the async intro fetch loads content.
     */
    override fun initUIData() {

        //返回
        ivLeft.setOnClickListener {
            finish()
        }

        //文创跳转
        toDetail.setOnClickListener {
            // Opens the detail screen with no extras, unlike a grid item tap, which passes "ID".
            startActivity<CulturalDetailActivity>()
        }

        tvTitle.text = "示例博物馆文创"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)


        //详情
        initWeb()

        //展开更多详情
        ivUnflod.setOnClickListener {
            // When expanded, this collapses tvContent to 60dp, shows the tvShadow overlay and sets
            // the down arrow. Otherwise it lets the text grow to WRAP_CONTENT and hides the
            // shadow. The flag flips after either branch, so taps alternate between the two.
            if (unflod){
                //折叠
                tvContent.layoutParams.run {
                    (this).height = Utils.dip2px(this@CulturalActivity,60F)
                    (this).width = MATCH_PARENT
                    // Assigning the params object back requests a new layout; changing its fields
                    // alone does not trigger one.
                    tvContent.setLayoutParams(this)
                }
                tvShadow.visibility = View.VISIBLE
                ivUnflod.setImageResource(R.mipmap.ic_down)
            }else{
                //展开
                tvContent.layoutParams.run {
                    (this).height = WRAP_CONTENT
                    (this).width = MATCH_PARENT
                    tvContent.setLayoutParams(this)
                }
                tvShadow.visibility = View.GONE
                ivUnflod.setImageResource(R.mipmap.ic_up)
            }
            unflod = !unflod
        }

        //天猫店
        rlTmall.setOnClickListener {
            AlibcShopPage("")
            // Asks for the native client and falls back to the browser if the native open fails.
            var showParams = AlibcShowParams().apply {
                openType = OpenType.Native
                clientType = "taobao"
                backUrl = "alisdk://"
                nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpBROWER
            }

            // Opens the shop URL through AlibcTrade. A successful trade is ignored, and a failure
            // is only logged under the "taobao" tag as code and message.
            AlibcTrade.openByUrl(this, "", "https://shop.tmall.example/?ajson=1&parentCatId=0", null, WebViewClient(), WebChromeClient(),
                showParams, null, null, object : AlibcTradeCallback{
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Log.d("taobao","$code====$msg")
                    }
                })
        }

        //京东店
        rlJD.setOnClickListener {
            // The package check runs before the VIEW intent with the custom-scheme URI from
            // jdAppStr_shop. Without it, startActivity would throw ActivityNotFoundException if no
            // installed app handles that scheme. Otherwise the user only sees a toast.
            if (Utils.isInstalled(this@CulturalActivity,"com.jingdong.app.mall")){
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val url = jdAppStr_shop
                val uri = Uri.parse(url)
                intent.data = uri
                startActivity(intent)
            }else{
                toast("请安装京东APP")
            }

        }

        //地点列表
        rvLocation.isNestedScrollingEnabled = false
        // Nested scrolling is turned off on the line above so this grid scrolls with its parent
        // instead of on its own.
        rvLocation.layoutManager = GridLayoutManager(this,2)
        rvLocation.adapter = culturalLocationAdapter

        //文创列表
        rvEX.layoutManager = GridLayoutManager(this,2)
        rvEX.adapter = culturalEXAdapter
        // Reads wc_id from the adapter's current data at the tapped position and passes it as the
        // "ID" extra.
        culturalEXAdapter.setOnItemClickListener { adapter, view, position ->
            val wcId = culturalEXAdapter.data[position].wc_id
            startActivity<CulturalDetailActivity>(Pair("ID",wcId))
        }

        //跳一下文创详情列表
        tvToMore.setOnClickListener {
            startActivity<CulturalListActivity>()
        }

        //图片
        getPicData()

        //list
        getListData()

        //服务地点列表
        getData()

    }

    private fun getPicData() {
        // An empty list hides the banner. A non-empty list goes through setImageScale, which makes
        // the banner visible only once the first image has loaded. Errors go to the base
        // HttpCallback handling.
        HttpManager.getWenchuangImgs(HttpSubsciber(object : HttpCallback<List<String>>(){
            override fun onSuccess(t: List<String>) {
                if (t.isNotEmpty()){
                    setImageScale(t)
                }else{
                    bannerCul.visibility = View.GONE
                }

            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }

        },lifecycle))
    }

    private fun setImageScale(str: List<String>) {
        // Only str[0] is downloaded here, to learn the aspect ratio. Paths are relative and are
        // appended to the host.
        Glide.with(this).load("https://appapi.museum.example${str[0]}").into(object : SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                bannerCul.layoutParams.run {
                    this.width = Utils.getScreenWidth(this@CulturalActivity)
                    // Integer math, multiplied before dividing. Example: a 1080px screen and a
                    // 750×400 image give 1080*400 = 432000, then 432000/750 = 576px high.
                    this.height = Utils.getScreenWidth(this@CulturalActivity) * resource.intrinsicHeight / resource.intrinsicWidth
                    bannerCul.setLayoutParams(this)
                }

                // Clearing first keeps a repeated call from adding the same paths again.
                bannerList.clear()
                bannerList.addAll(str)

                // Advances every 5000 ms. Each path in bannerList is resolved by
                // BannerImageLoader, so it must be a String.
                bannerCul.setDelayTime(5000)
                //设置图片集合
                    .setImages(bannerList)
                    .setImageLoader(BannerImageLoader())
                    .start()
                bannerCul.visibility = View.VISIBLE
            }
        })
    }

    private fun getData() {
        HttpManager.getServicePosition(HttpSubsciber(object : HttpCallback<ShowServiceBean>() {
            override fun onSuccess(t: ShowServiceBean) {
                super.onSuccess(t)
                // The click listener is set again on every success. It looks up the image by
                // position in t's point_list, the same list handed to setNewData.
                var list: MutableList<PointBean> = t.service_info.point_list
                culturalLocationAdapter.setNewData(list)
                culturalLocationAdapter.onItemClickListener =
                    BaseQuickAdapter.OnItemClickListener(){ adapter, view, position ->
                        showIMG(t.service_info.point_list[position].img)
                    }

            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }

        },lifecycle), 3)
    }

    /*获取数据*/
    private fun getListData(){
        // Uses the other subscriber and callback pair, whose onError carries a code and a message;
        // only the message is shown, as a toast.
        HttpManager.wenchuangList(HttpSubscriber(object : OnResultCallBack<CulturalList> {
            override fun onSuccess(t: CulturalList) {
                culturalEXAdapter.setNewData(t.list)
            }

            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
            }

        },lifecycle),0,20,1,1)
    }

    /**
     * Flag for the tvContent toggle; it starts false, meaning collapsed.
     */
    internal var unflod = false
    // Flag for the web section toggle; it starts false, meaning collapsed.
    private var unflodWeb = false
    /**
     * Both adapters are created on first access, which happens when initUIData attaches them.
     */
    private val culturalLocationAdapter by lazy { CulturalLocationAdapter() }
    private val culturalEXAdapter by lazy { CulturalEXAdapter() }
    /**
     * Holds the banner image paths and is refilled in setImageScale.
     */
    var bannerList: MutableList<String>  = ArrayList()


    /*图片*/
    private fun showIMG(url: String){
        // Shows the image in a dialog with no margin and a 50% dim. Tapping the image, tapping
        // outside or pressing back all dismiss it.
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_visit_img_detail)     // 设置dialog布局文件
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val img = holder.getView<ImageView>(R.id.img_detail)
                    Glide.with(this@CulturalActivity).load(url).into(img)
                    img.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            })
            .setDimAmount(0.5f)     // 调节灰色背景透明度[0-1]
            .setMargin(0)
            .setOutCancel(true)     // 是否允许点击屏幕或物理返回键关闭
            .show(supportFragmentManager)
    }

    /**
     * Sets the client before the fetch, so the callbacks are ready when loadDataWithBaseURL runs.
     * After a page finishes, icShow toggles llWV between 155dp and WRAP_CONTENT using unflodWeb.
     */
    fun initWeb() {
        val myWebSetting = wv.settings
        // 设置文本的大小
        myWebSetting.textZoom = 100

        /**
         * 内容请求
         */

        wv.setWebViewClient(object : WebViewClient() {

            // The listener is replaced each time a page finishes. unflodWeb is a field, so its
            // state carries over to the new listener.
            override fun onPageFinished(view: WebView, url: String) {

                icShow.visibility = View.VISIBLE
                icShow.setOnClickListener {
                    if (unflodWeb) {
                        //折叠
                        llWV.layoutParams.run {
                            // When collapsed, vv1 is shown over the clipped content. When expanded
                            // it is set INVISIBLE, which hides it but keeps its space.
                            height = Utils.dip2px(this@CulturalActivity,155F)
                            width = MATCH_PARENT
                            llWV.layoutParams = this
                        }
                        vv1.visibility = View.VISIBLE
                        icShow.setImageResource(R.mipmap.ic_down)
                    } else {
                        //展开
                        llWV.layoutParams.run {
                            height = WRAP_CONTENT
                            width = MATCH_PARENT
                            llWV.layoutParams = this
                        }
                        vv1.visibility = View.INVISIBLE
                        icShow.setImageResource(R.mipmap.ic_up)
                    }
                    unflodWeb = !unflodWeb
                }
            }

            // Compares the current heights of llWV and wv. If the container is taller, it is
            // expanded at once and no toggle appears. Otherwise icShow gets a chained listener:
            // the first tap expands and swaps in a listener that only collapses to 155dp. These
            // branches never read or change unflodWeb.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {

                Log.d("height", "${llWV.height}-----${wv.height}")
                if (llWV.height > wv.height) {
                    //展开
                    llWV.layoutParams.run {
                        height = WRAP_CONTENT
                        width = MATCH_PARENT
                        llWV.layoutParams = this
                    }
                } else {
                    icShow.visibility = View.VISIBLE
                    icShow.setOnClickListener {
                        //展开
                        llWV.layoutParams.run {
                            height = WRAP_CONTENT
                            width = MATCH_PARENT
                            llWV.layoutParams = this
                        }
                        icShow.setOnClickListener {
                            //折叠
                            llWV.layoutParams.run {
                                height = Utils.dip2px(this@CulturalActivity,155F)
                                width = MATCH_PARENT
                                llWV.layoutParams = this
                            }
                        }
                    }
                }

            }

            // Older overload of the error callback; its body repeats the request-based handler
            // above.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Log.d("height", "${llWV.height}-----${wv.height}")
                if (llWV.height > wv.height) {
                    //展开
                    llWV.layoutParams.run {
                        height = WRAP_CONTENT
                        width = MATCH_PARENT
                        llWV.layoutParams = this
                    }
                } else {
                    icShow.visibility = View.VISIBLE
                    icShow.setOnClickListener {
                        //展开
                        llWV.layoutParams.run {
                            height = WRAP_CONTENT
                            width = MATCH_PARENT
                            llWV.layoutParams = this
                        }
                        icShow.setOnClickListener {
                            //折叠
                            llWV.layoutParams.run {
                                height = Utils.dip2px(this@CulturalActivity,155F)
                                width = MATCH_PARENT
                                llWV.layoutParams = this
                            }
                        }
                    }
                }
            }

        })


        // Runs the network read off the main thread. Any exception from connecting or reading is
        // printed, and the intro is then never loaded.
        doAsync {
            try {
                val url = URL("https://appapi.museum.example/api/wenchuang/wenchuang_intro?p=a")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                val inputStream = conn.inputStream
                val bytes = DateUtils.readInputStream(inputStream)

                // WebView calls must run on the UI thread, so the byte-to-string conversion and
                // the load happen here.
                runOnUiThread {
                    var str: String? = null
                    try {
                        str = DateUtils.byteArraytoString(bytes)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    // The stylesheet from the app assets is inserted just before the closing
                    // head tag. If the page has no head close tag, the replace leaves the HTML
                    // unchanged and the stylesheet is not applied.
                    val str1 = str!!.replace("</head>", bodyCssStyle() + "\n</head>")
                    // mixedContentMode is only available from API 21 (LOLLIPOP), hence the version
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // 允许混合内容
                        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    }

                    // The base URL is the same endpoint, so relative links and resources in the
                    // HTML resolve against that host. The HTML is loaded as text/html in utf-8
                    // with no history URL.
                    wv.loadDataWithBaseURL("https://appapi.museum.example/api/wenchuang/wenchuang_intro?p=a", str1, "text/html", "utf-8", null)
                    val webSettings = wv.settings
                    // textZoom is set to 100 again after the load, matching its value at the start
                    // of initWeb.
                    webSettings.textZoom = 100
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    /**
     * path arrives as Any and is cast to String. A non-String entry would throw
     * ClassCastException, and bannerList only ever holds Strings.
     */
    inner class BannerImageLoader: ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            val picUrl = path as String
            Glide.with(context).load("https://appapi.museum.example${picUrl}").into(imageView)
        }
    }

    /**
     * Interpolated into jdAppStr_shop below, which the rlJD handler parses into the intent's data
     * URI. Kotlin initializes properties in declaration order, so this one must stay above that
     * string.
     */
    private val JDShopId = "10113638"
    //京东链接
    private val jdAppStr_shop = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"$JDShopId\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}"

}
