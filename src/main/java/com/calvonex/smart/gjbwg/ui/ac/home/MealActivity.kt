/*
 * A meal-service screen that shows a collapsible web description, a grid of meal items, a grid of
 * service locations and an image carousel, plus shortcuts to social apps and a shop page.
 * initUIData wires the click handlers and grids, then starts three independent loads whose
 * callbacks fill the views in whatever order they arrive. The meal list request leads to a second
 * step: only after it succeeds is an HTML page downloaded on a background thread and shown in
 * tvContent with a stylesheet injected. The carousel entries collect in bannerList and are drawn
 * and routed on tap by BannerImageLoader.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Utils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.CulturalEXAdapter
import com.calvonex.smart.gjbwg.adapter.CulturalLocationAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CulturalList
import com.calvonex.smart.gjbwg.bean.HomeCanYin
import com.calvonex.smart.gjbwg.bean.HomeCarouselBean
import com.calvonex.smart.gjbwg.bean.ShowServiceBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapServiceActivity
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.youth.banner.loader.ImageLoader

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_meal.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.uiThread
import com.calvonex.basic.tool.bodyCssStyle

class MealActivity : BaseActivity() {

    /**
     * True while tvContent is expanded to its full height; the expand/collapse handler reads it to
     * pick the next state and flips it after each tap.
     */
    private var unflod: Boolean = false

    /**
     * Both adapters are created lazily on first access, which happens in initUIData when they are
     * attached to their grids.
     */
    private val culturalEXAdapter: CulturalEXAdapter by lazy { CulturalEXAdapter() }
    private val culturalLocationAdapter: CulturalLocationAdapter by lazy { CulturalLocationAdapter() }

    /**
     * Carousel data for the banner; getHomeCYData appends to it with addAll rather than replacing
     * its contents.
     */
    var bannerList:MutableList<HomeCarouselBean> = mutableListOf()
    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.setText("餐饮服务")
        // Transparent status bar in light mode, so the status bar icons are drawn dark.
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        // When expanded, tvContent is clamped to 97dp (converted to pixels by Utils.dip2px) and
        // the shadow overlay is shown; otherwise it wraps its content and the shadow is hidden.
        // The arrow icon changes along with the state.
        ivUnflod.setOnClickListener {
            if (unflod) {
                var para = tvContent.layoutParams
                para.height = Utils.dip2px(this, 97f)
                para.width = ViewGroup.LayoutParams.MATCH_PARENT
                tvContent.layoutParams = para
                tvShadow.visibility = View.VISIBLE
                ivUnflod.setImageResource(R.mipmap.ic_down)

            } else {
                var para = tvContent.layoutParams
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT
                para.width = ViewGroup.LayoutParams.MATCH_PARENT
                tvContent.layoutParams = para
                tvShadow.visibility = View.GONE
                ivUnflod.setImageResource(R.mipmap.ic_up)
            }
            // Flipped only after the layout change, so the next tap takes the opposite branch.
            unflod = !unflod
        }
        //点击官博跳转微博
        rlWB.setOnClickListener {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // custom scheme; catching it turns that case into a toast.
            try {
                val intent = Intent("android.intent.action.VIEW",  Uri.parse("sinaweibo://userinfo?uid=1000000000"))
                startActivity(intent)

            } catch (e: ActivityNotFoundException) {

                Toast.makeText(this, "检查到您手机没有安装微博，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }

        }
        //导览位置
        rvLocation.setNestedScrollingEnabled(false)

        // Nested scrolling is turned off, so this grid does not scroll on its own; both grids use
        // two columns.
        rvLocation!!.setLayoutManager(GridLayoutManager(this, 2))
        rvLocation!!.setAdapter(culturalLocationAdapter)
        //餐饮

        var gridLayoutManager=GridLayoutManager(this, 2)
        rvEX!!.setLayoutManager(gridLayoutManager)
        rvEX!!.setAdapter(culturalEXAdapter)
        // The tap position indexes the adapter's current data, and the item's wc_id is passed to
        // MealDetailActivity under the extra key "ID".
        culturalEXAdapter.setOnItemClickListener { adapter, view, position ->
            val item = culturalEXAdapter.data[position]
            AnkoInternals.internalStartActivity(this, MealDetailActivity::class.java, arrayOf(Pair("ID", item.wc_id)))
        }

        tvToMore.setOnClickListener {
            AnkoInternals.internalStartActivity(this, MealListActivity::class.java, arrayOf())

        }

        //店铺
        rlShop.setOnClickListener {
            HomeWebActivity.open(this,"示例餐厅","https://shop.example/v2/feature/page?redirect_count=1")

        }
        //微信公众号

        rlwx.setOnClickListener {
            openAPPDialog("示例餐厅")

        }
        // Each of these calls starts its own request, and nothing makes one wait for another.
        getData()
        getListData()
        getHomeCYData()
    }
    private fun openAPPDialog(str:String) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_media_wx)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val btnLeft = holder.getView<TextView>(R.id.tvTime)!!
                        btnLeft.setText("微信搜索“"+str+"”进行关注")
                        holder.getView<TextView>(R.id.tvGoon)!!.setOnClickListener { dialog.dismiss() }
                        holder.getView<TextView>(R.id.tvLeave)!!.setOnClickListener {

                            try {
                                val intent = Intent("android.intent.action.VIEW",  Uri.parse("weixin://"))
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(this@MealActivity, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
                            }

                        }
                    }
                })
                .setMargin(50)
                .setDimAmount(0.5f)
                .setOutCancel(true)
                .show(supportFragmentManager)
    }
    /**
     * Requests the meal list with the fixed arguments shown. A successful result fills the meal
     * grid and then fetches the HTML description; an error shows only the server's message.
     */
    private fun getListData() {
        val back = object : OnResultCallBack<CulturalList> {
            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@MealActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(t: CulturalList) {
                culturalEXAdapter.setNewData(t.list)
                // doAsync runs the connection and stream read off the main thread; uiThread
                // switches back, because the WebView may only be touched on the main thread.
                doAsync {
                    val url = URL("https://appapi.example/api/text/cyfw")
                    val conn = url.openConnection() as HttpURLConnection
                    conn.setRequestMethod("GET")
                    val inStream = conn.inputStream
                    val readInputStream = DateUtils.readInputStream(inStream!!)
                    uiThread {
                        var decode: String? = null
                        try {

                            // The downloaded bytes are turned into text here; an
                            // UnsupportedEncodingException is only printed, which leaves decode
                            // null.
                            decode = DateUtils.byteArraytoString(readInputStream!!)

                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        // The body.css from the app's assets is inserted just before the
                        // closing head tag so the downloaded page picks it up; a page with no
                        // "</head>" is loaded without it.
                        decode = decode!!.replace("</head>", bodyCssStyle() + "\n" + "</head>")
                        // Giving the same address as the base URL lets relative links and
                        // resources in the page resolve against the server it came from.
                        tvContent.loadDataWithBaseURL("https://appapi.example/api/text/cyfw", decode, "text/html", "utf-8", null)

                        var settings: WebSettings =tvContent.settings
                        // Text zoom is fixed at 100 percent, so the page text is shown at its
                        // normal scale.
                        settings.setTextZoom(100);

                    }
                }
            }
        }
        HttpManager.wenchuangList(HttpSubscriber(back, this.lifecycle), 0, 20, 1, 2)
    }

    private fun getData() {

        val callback = object : HttpCallback<ShowServiceBean>() {
            override fun onSuccess(t: ShowServiceBean?) {
                super.onSuccess(t)
                // The location list replaces the grid contents. The click listener is set inside
                // the callback so it can look up point_id by tap position in this same response.
                culturalLocationAdapter.setNewData(t!!.service_info.point_list)
                culturalLocationAdapter.setOnItemClickListener { adapter, view, position ->
                    MapServiceActivity.openActivity(this@MealActivity, t.service_info.point_list[position].point_id)
                }

            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)

            }
        }
        // Passes 6 as the argument for this service-position request.
        HttpManager.getServicePosition(HttpSubsciber(callback, this.lifecycle), 6)
    }
    private fun getHomeCYData() {

        val callback = object : HttpCallback<HomeCanYin>() {
            override fun onSuccess(t: HomeCanYin?) {
                super.onSuccess(t)

                bannerList.addAll(t!!.carousel)

                // Slides change every 5000 ms. The images handed to the banner are
                // HomeCarouselBean objects, not URLs, so the loader must cast them back.
                banner.setDelayTime(5000)
                        .setImages(bannerList)
                        .setImageLoader(BannerImageLoader())
                        .start()
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)

            }
        }
        HttpManager.homeCanYin(HttpSubsciber(callback, this.lifecycle))
    }
    private fun openWX() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meal
    }
    // 必须继承ImageLoader
    internal inner class BannerImageLoader : ImageLoader() {
        /**
         * path is one of the bannerList entries; its resource_url is relative and is prefixed with
         * the host before Glide loads it. On tap, jump_type "1" opens an exhibition, "2" opens an
         * exhibit with the flag true (both parse jump_content with toInt, which throws
         * NumberFormatException on non-numeric text), "3" opens jump_content as a web page, and
         * any other value does nothing.
         */
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            var bean = path as HomeCarouselBean
            Glide.with(context).load("https://appapi.example" + bean.resource_url).into(imageView)
            imageView.setOnClickListener {
                if (bean.jump_type == "1") {
                    ExhibitionDetailActivity.start(this@MealActivity, bean.jump_content.toInt())
                } else if (bean.jump_type == "2") {
                    ExhibitDetailActivity.start(this@MealActivity, bean.jump_content.toInt(), true)
                } else if (bean.jump_type == "3") {
                    HomeWebActivity.open(this@MealActivity, "", bean.jump_content)
                }
            }
        }
    }


}
