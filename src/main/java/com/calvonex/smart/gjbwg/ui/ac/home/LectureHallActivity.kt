/*
 * Shows a paged list of lectures under a header that holds an HTML introduction in a WebView,
 * which can be folded open and shut. initUIData wires the title bar and builds the header. It
 * fetches the intro HTML on a background thread and injects a style block before it loads the HTML
 * into the WebView. It then attaches the adapter and asks for page 1. The load-more listener and
 * the getNetData callbacks share mPage and mTotalPage: the listener moves the page forward before
 * each request, and a failed request moves it back.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.toast
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.xtablayout.TextViewBiao
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.LectureHall
import com.calvonex.smart.gjbwg.bean.LectureListBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.tool.loadImage
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import com.calvonex.basic.tool.bodyCssStyle

class LectureHallActivity : BaseActivity() {
    lateinit var headerView: View
    lateinit var mAdapter: LectureAdapter
    /**
     * Starts false. When false, the next arrow click expands the intro to wrap content; when true,
     * it shrinks the intro back to 370dp. Every click flips it.
     */
    private var unflod = false
    /**
     * One-based index of the last page that was requested; mLimit is the page size sent with each
     * request.
     */
    private var mPage = 1
    private var mLimit = 20
    /**
     * Replaced by the server's page_count on every successful response, so load-more knows when to
     * stop.
     */
    private var mTotalPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_lecture_hall
    }

    override fun initUIData() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        val title = findViewById<TextViewCu>(R.id.tvTitle)
        title.text = "国博讲堂"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        findViewById<TextViewBiao>(R.id.toLecture).setOnClickListener{
            HomeWebActivity.open(this,"国博讲堂","http://booking.example/lecture/")
        }
        // Inflated without a parent because the adapter takes ownership of it as a list header
        // further down.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_lecture_hall, null)
        val wv: WebView = headerView.findViewById(R.id.wv)
        val llWV: FrameLayout = headerView.findViewById(R.id.llWV)
        val icShow : ImageView = headerView.findViewById(R.id.left)
        val vv1 : View = headerView.findViewById(R.id.vv1)
        // Fixes the text at 100% so the system font-size setting does not rescale the intro HTML;
        // it is set again after loading.
        wv.settings.textZoom = 100
        wv.setWebViewClient(object : WebViewClient() {
            // The arrow only becomes visible and clickable once the page has finished loading.
            // Each finished load installs the listener again.
            override fun onPageFinished(view: WebView, url: String) {
                icShow.visibility = View.VISIBLE
                icShow.setOnClickListener {
                    if (unflod){
                        val params = llWV.getLayoutParams()
                        params.height = Utils.dip2px(this@LectureHallActivity,370f)
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT
                        llWV.setLayoutParams(params)
                        vv1.visibility = View.VISIBLE
                        icShow.setImageResource(R.mipmap.ic_down)
                    }else{
                        val params = llWV.getLayoutParams()
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT
                        llWV.setLayoutParams(params)
                        vv1.visibility = View.INVISIBLE
                        icShow.setImageResource(R.mipmap.ic_up)
                    }
                    unflod = !unflod
                }
            }

            // This override and the one below have the same body, so errors are handled both on
            // newer systems that report a request object and on older ones that report an error
            // code.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                Log.d("height",llWV.height.toString()+"-----"+wv.height.toString())
                // If the container is already taller than the WebView, it is shrunk to wrap
                // content and no arrow is shown. Otherwise the arrow is offered to resize it.
                if (llWV.height>wv.height){
                    var params = llWV.getLayoutParams()
                    params.height = (LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.width = (LinearLayout.LayoutParams.MATCH_PARENT)
                    llWV.setLayoutParams(params)
                }else{
                    icShow.visibility = View.VISIBLE
                // The first click expands the container to wrap content and replaces this listener
                // with one that sets the height to 110dp. Every later click keeps setting 110dp.
                icShow.setOnClickListener {
                    var params = llWV.getLayoutParams()
                    params.height = (LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.width = (LinearLayout.LayoutParams.MATCH_PARENT)
                    llWV.setLayoutParams(params)
                    icShow.setOnClickListener {
                        var params = llWV.getLayoutParams()
                        params.height = (Utils.dip2px(this@LectureHallActivity,110f))
                        params.width = (LinearLayout.LayoutParams.MATCH_PARENT)
                        llWV.setLayoutParams(params)
                    }
                }
                }
            }

            // Same handling as the overload above.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Log.d("height",llWV.height.toString()+"-----"+wv.height.toString())
                if (llWV.height>wv.height){
                    var params = llWV.getLayoutParams()
                    params.height = (LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.width = (LinearLayout.LayoutParams.MATCH_PARENT)
                    llWV.setLayoutParams(params)
                }else{
                    icShow.visibility = View.VISIBLE
                    icShow.setOnClickListener {
                        var params = llWV.getLayoutParams()
                        params.height = (LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.width = (LinearLayout.LayoutParams.MATCH_PARENT)
                        llWV.setLayoutParams(params)
                        icShow.setOnClickListener {
                            var params = llWV.getLayoutParams()
                            params.height = (Utils.dip2px(this@LectureHallActivity,110f))
                            params.width = (LinearLayout.LayoutParams.MATCH_PARENT)
                            llWV.setLayoutParams(params)
                        }
                    }
                }
            }
        })
        // The GET runs off the main thread, and the result is handed to runOnUiThread because the
        // WebView may only be touched from the UI thread. Any failure while connecting or reading
        // is caught and printed, and the header then stays empty.
        doAsync {
            try {
                val url = URL("https://appapi.example/api/classroom_intro?p=a")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                val inStream = conn.inputStream
                val bs = DateUtils.readInputStream(inStream)
                runOnUiThread {
                    var data: String? = null
                    try {
                        data = DateUtils.byteArraytoString(bs)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    // Puts the bodyCssStyle block just before every closing head tag, so the
                    // styles apply to the page. HTML without a head tag is loaded unchanged.
                    val newCon = data!!.replace("</head>", bodyCssStyle() + "\n</head>")
                    //当WebView加载一些网页的时候，会出现不能加载http://开头的图片，此时需要开启WebView加载Mixed Contenet(Http 与Https混合内容)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //android 5.0以上默认不支持Mixed Content
                        val wvs = wv.settings
                        wvs.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    }
                    // The API address is used as the base URL so that relative links and images in
                    // the HTML resolve against it.
                    wv.loadDataWithBaseURL("https://appapi.example/api/classroom_intro?p=a", newCon, "text/html", "utf-8", null)
                    wv.settings.textZoom = 100
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mAdapter = LectureAdapter()
        mAdapter.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
        // After a one-second delay the page is advanced and then compared with mTotalPage. For
        // example, with page_count 3 and mPage at 3, the next trigger makes mPage 4, which is past
        // 3, so loadMoreEnd stops further loading.
        mAdapter.setOnLoadMoreListener({
            findViewById<RecyclerView>(R.id.rv).postDelayed({
                mPage++
                if (mPage <= mTotalPage) {
                    getNetData(mPage,mLimit)
                } else {
                    mAdapter.loadMoreEnd()
                }
            },1000)
        },findViewById<RecyclerView>(R.id.rv))

        getNetData(mPage,mLimit)
    }

    /**
     * The choice between replacing and appending reads the mPage field, not the page argument.
     * Page 1 replaces the list and any later page is appended. loadMoreComplete re-arms the
     * load-more trigger after either.
     */
    private fun getNetData(page:Int,limit:Int){
        val back = object : OnResultCallBack<LectureHall> {
            override fun onSuccess(t: LectureHall) {
                mTotalPage = t.page_count
                if(mPage == 1){
                    mAdapter.setNewData(t.list)
                }else{
                    mAdapter.addData(t.list)
                }
                mAdapter.loadMoreComplete()
            }

            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
                // Moving the page back lets the next trigger ask for the same page again. For
                // example, if page 3 fails, mPage drops to 2 and the next trigger requests 3. A
                // failure on page 1 only shows the toast.
                if (mPage > 1) {
                    mPage--
                    mAdapter.loadMoreFail()
                }
            }
        }
        // The subscriber is handed the activity lifecycle together with the result callback.
        HttpManager.getClassroomIntro(HttpSubscriber(back, lifecycle),page,limit)
    }

    /**
     * An inner class, so each row's click can start the detail screen from the activity.
     */
    inner class LectureAdapter:BaseQuickAdapter<LectureListBean,BaseViewHolder>(R.layout.item_rv_lecture){
        override fun convert(helper: BaseViewHolder, item: LectureListBean) {
            helper.setText(R.id.title,item.title)
            helper.setText(R.id.date,item.speak_date)
            helper.setText(R.id.time,item.speak_time)
            // Shows the default banner while the image loads or if it is missing, and requests it
            // at 335 by 189.
            helper.getView<ImageView>(R.id.video_img).loadImage(mContext,R.mipmap.ic_default_home_banner,item.video_img,335,189)
            helper.itemView.setOnClickListener {
                // Passes the whole row object to the detail screen under the key "data".
                startActivity<LectureDetailActivity>("data" to item)
            }
        }

    }
}
