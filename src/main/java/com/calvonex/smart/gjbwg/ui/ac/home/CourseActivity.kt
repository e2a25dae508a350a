/*
 * Shows a paged list of courses under an HTML intro header and drives each course's audio through
 * the shared HDExoPlayer. initUIData builds the header WebView, creates the CourseAdapter,
 * registers the PlaybackStatus receiver and requests page 1. The header's intro HTML is fetched on
 * a background thread, gets a stylesheet injected and can be expanded or collapsed. The adapter's
 * item-click callback prepares, resumes or pauses tracks, getNetData adds pages as the list
 * scrolls, and PlaybackStatus turns player broadcasts into row refreshes. The activity fields
 * nowPosition, lastPosition, playId, isPlay, timeC and playSpeed are shared state: click handlers,
 * the receiver and the notify methods write them, and CourseAdapter.convert reads them.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.showIMG
import com.calvonex.basic.base.showTitle
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.FileUtils
import com.calvonex.basic.tool.Utils
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Course
import com.calvonex.smart.gjbwg.bean.CourseListBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.BitmapUtil
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.tool.loadRoundImage
import com.calvonex.smart.gjbwg.view.TimeProgressView
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_course.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

/**
 * Hosts the course list and its audio controls, and receives player state through a broadcast
 * receiver that lives from initUIData until onDestroy.
 */
class CourseActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_course

    /**
     * Assigned in initUIData before initPlaybackStatus runs, so PlaybackStatus can dereference it
     * without a null check.
     */
    lateinit var mAdapter:CourseAdapter
    /**
     * Added as the adapter header, so every course row's adapter position is its data index plus
     * one.
     */
    lateinit var headerView: View
    /**
     * Whether the current track is playing; convert uses it to choose the play or pause icon for
     * the row at nowPosition.
     */
    var isPlay = false
    /**
     * Adapter position of the row that owned playback before the latest click; play and pause
     * broadcasts refresh it so its icon is redrawn.
     */
    var lastPosition = 0
    /**
     * Adapter position, counting the header as 0, of the row that owns playback; seek, skip and
     * speed controls act only on this row, and it becomes -1 when a track completes.
     */
    var nowPosition = 0
    /**
     * Current playback position in milliseconds from the latest "changed" broadcast; convert
     * divides it by 1000 for the progress view.
     */
    var timeC = 0
    var timeT = 0
    /**
     * Created and registered in initPlaybackStatus, then unregistered in onDestroy.
     */
    private var mPlaybackStatus: PlaybackStatus?=null
    /**
     * True while the intro header is expanded to wrap its content; each tap of the show-more icon
     * flips it.
     */
    var unflod = false
    var timeTotal = "00:00"
    var timeCurrent = "00:00"
    /**
     * Cycles 0.75 → 1.0 → 1.5 → 0.75 on the speed button, and returns to 1.0 whenever a different
     * row is clicked.
     */
    var playSpeed = 1.0f
    /**
     * Stays -1 until notifyPlay, notifyEnd or getNetData sets a track id; while it is -1, convert
     * gives every audio row the same isPlay icon and zero progress.
     */
    var playId = -1

    /**
     * Page to request next; load-more increments it before asking, and onError rolls it back if
     * that page fails.
     */
    var mPage = 1
    var mLimit = 20
    /**
     * Comes from the server's page_count; once mPage passes it, load-more reports the end instead
     * of requesting.
     */
    var mTotalPage = 1


    /**
     * Order matters: mAdapter must exist before initPlaybackStatus registers the receiver that
     * uses it, and the first getNetData comes last so its results land in a bound adapter.
     */
    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.setText("国博好课")
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        //head
        headerView = LayoutInflater.from(this).inflate(R.layout.head_course,null)
        val wv = headerView.findViewById<WebView>(R.id.web)
        val llWV = headerView.findViewById<FrameLayout>(R.id.llWeb)
        val icShow = headerView.findViewById<ImageView>(R.id.ivShowMore)
        val vv1 = headerView.findViewById<View>(R.id.vv1)
        //dialog
        headerView.findViewById<ImageView>(R.id.showQRDialog).setOnClickListener { versionDialog() }

        // JavaScript is enabled, network images are allowed, and text zoom is pinned so the intro
        // keeps the size its CSS sets.
        wv.settings.javaScriptEnabled = true //允许和JS互动
        wv.settings.blockNetworkImage = false
        wv.settings.textZoom = 100  //文字缩放比率默认为%100
        // The show-more toggle becomes visible and clickable only after a page finishes loading.
        wv.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                icShow.visibility = View.VISIBLE
                icShow.setOnClickListener {
                    // Expanded (unflod true) collapses to a fixed 320dp and shows vv1; collapsed
                    // wraps the content and hides vv1. For example, the first tap sees false,
                    // wraps the content, shows ic_up and sets unflod to true.
                    if(unflod){
                        val linearParams = llWV.layoutParams
                        linearParams.height = Utils.dip2px(this@CourseActivity, 320.0f)
                        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        llWV.setLayoutParams(linearParams)
                        vv1.visibility = View.VISIBLE
                        icShow.setImageResource(R.mipmap.ic_down)
                    }else{
                        val linearParams = llWV.layoutParams
                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        llWV.setLayoutParams(linearParams)
                        vv1.visibility = View.INVISIBLE
                        icShow.setImageResource(R.mipmap.ic_up)
                    }
                    unflod = !unflod
                }
            }

            // On a load error the container is first given 280dp. It then wraps content if it is
            // taller than the WebView, or otherwise gets a toggle between 280dp and wrap. Both
            // heights come from the last completed layout, because setLayoutParams only schedules
            // a new one.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                //请求网络碰到error
                Utils.dip2px(this@CourseActivity, 280.0f)
                var wvHeight = 0
                val linearParams1 = llWV.layoutParams
                linearParams1.height = Utils.dip2px(this@CourseActivity, 280.0f)
                linearParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
                llWV.setLayoutParams(linearParams1)
                wv.post(Runnable{
                    wvHeight = wv.height
                })
                if(llWV.height > wv.height){
                    val linearParams = llWV.layoutParams
                    linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    llWV.setLayoutParams(linearParams)
                }else{
                    icShow.visibility = View.VISIBLE
                    icShow.setOnClickListener {
                        if(unflod){
                            val linearParams = llWV.layoutParams
                            linearParams.height = Utils.dip2px(this@CourseActivity, 280.0f)
                            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            llWV.setLayoutParams(linearParams)
                            icShow.setImageResource(R.mipmap.ic_down)
                        }else{
                            val linearParams = llWV.layoutParams
                            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            llWV.setLayoutParams(linearParams)
                            icShow.setImageResource(R.mipmap.ic_up)
                        }
                        unflod = !unflod
                    }
                }
            }

            // Older overload of the error callback, given the same handling as the request-based
            // one so either delivery path resizes the header.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                //请求网络碰到error
                Utils.dip2px(this@CourseActivity, 280.0f)
                var wvHeight = 0
                val linearParams1 = llWV.layoutParams
                linearParams1.height = Utils.dip2px(this@CourseActivity, 280.0f)
                linearParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
                llWV.setLayoutParams(linearParams1)
                wv.post(Runnable{
                    wvHeight = wv.height
                })
                if(llWV.height > wv.height){
                    val linearParams = llWV.layoutParams
                    linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    llWV.setLayoutParams(linearParams)
                }else{
                    icShow.visibility = View.VISIBLE
                    icShow.setOnClickListener {
                        if(unflod){
                            val linearParams = llWV.layoutParams
                            linearParams.height = Utils.dip2px(this@CourseActivity, 280.0f)
                            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            llWV.setLayoutParams(linearParams)
                            icShow.setImageResource(R.mipmap.ic_down)
                        }else{
                            val linearParams = llWV.layoutParams
                            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            llWV.setLayoutParams(linearParams)
                            icShow.setImageResource(R.mipmap.ic_up)
                        }
                        unflod = !unflod
                    }
                }
            }
        }

        // The intro is fetched off the main thread, and the WebView is loaded inside runOnUiThread
        // because WebView calls must run on the UI thread; a network exception is printed and the
        // header is left empty.
        doAsync {
            try {
                val connection = URL("https://appapi.course.example/api/course_intro?p=a")
                        .openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                val inputStream = connection.inputStream
                val bs = DateUtils.readInputStream(inputStream)
                runOnUiThread {
                    var contentStr: String? = null
                    try {
                        contentStr = DateUtils.byteArraytoString(bs)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    // Adds the bundled body.css inline just before </head>. If the page has no
                    // </head>, the text is left unchanged and no stylesheet is added.
                    val newRawStr = contentStr!!.replace("</head>",
                            bodyCssStyle()+"\n</head>",false)
                    // mixedContentMode exists only from Lollipop on; ALWAYS_ALLOW lets http
                    // subresources load inside the https base page.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    }
                    // The base URL is the same address that was fetched, so relative links and
                    // resources in the HTML resolve against it.
                    wv.loadDataWithBaseURL("https://appapi.course.example/api/course_intro?p=a",newRawStr, "text/html", "utf-8",null)
                    wv.settings.textZoom = 100
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Tapping a row follows one of four branches. While playing, a title different from
        // showTitle prepares the new track with the time reset, and the same title pauses. While
        // paused or stopped, a different player track id prepares the new track, and the same id
        // resumes. Audio and image addresses are built by prefixing the host to the relative
        // paths.
        mAdapter = CourseAdapter(object : Callback<CourseListBean> {
            override fun call(vararg t: CourseListBean) {
                if(HDExoPlayer.isPlaying()){
                    if(showTitle != t[0].title){
                        timeCurrent = "00:00"
                        timeC = 0
                        HDExoPlayer.prepare(MusicTrack(t[0].gc_id,t[0].title,"https://appapi.course.example"+t[0].audio_url,-1,true),true)
                        showTitle = t[0].title
                        showIMG = "https://appapi.course.example" + t[0].courser_img
                        mAdapter?.notifyPlay(t[0].gc_id,true)
                    }else{
                        HDExoPlayer.pause()
                        mAdapter?.notifyPlay(t[0].gc_id,false)
                    }
                }else{
                    if(HDExoPlayer.getCurrentTrackId() != t[0].gc_id){
                        timeC = 0
                        timeCurrent = "00:00"
                        HDExoPlayer.prepare(MusicTrack(t[0].gc_id,t[0].title,"https://appapi.course.example"+t[0].audio_url,-1,true),true)
                        showTitle = t[0].title
                        showIMG = "https://appapi.course.example" + t[0].courser_img
                        mAdapter?.notifyPlay(t[0].gc_id,true)
                    }else{
                        HDExoPlayer.play()
                        mAdapter?.notifyPlay(t[0].gc_id,true)
                    }
                }
            }
        })

        (rv.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // The header must be added before bindToRecyclerView so positions are offset by one from
        // the start.
        mAdapter?.addHeaderView(this.headerView)
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter?.bindToRecyclerView(rv)

        // 加载
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // After a 1000 ms delay the page advances; if it is past the total it stops. For
                // example, with mTotalPage 3 and page 3 loaded, the next trigger makes mPage 4 and
                // calls loadMoreEnd.
                rv?.postDelayed(Runnable {
                    mPage++
                    if (mPage <= mTotalPage) {
                        getNetData(mPage, mLimit)
                    } else {
                        mAdapter?.loadMoreEnd()
                    }
                }, 1000)

            }
        }, rv)

        // Registered only here, and its single unregister is in onDestroy.
        initPlaybackStatus()



        getNetData(mPage, mLimit)
    }


    /**
     * Shows a non-cancelable QR dialog. Save asks for storage permissions, decodes the bundled QR
     * bitmap, passes it to BitmapUtil.saveToGallery off the main thread, shows a toast, then
     * deletes the returned path in the background.
     */
    private fun versionDialog(){
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_show_course_qr)     //设置dialog布局文件
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        // The flag is set back to true on each Save tap and set to false if
                        // permission is declined or askPermission throws; the save block runs only
                        // while it is still true.
                        var permission = true;
                        holder.getView<ImageView>(R.id.ivClose)?.setOnClickListener { dialog.dismiss() }
                        holder.getView<TextView>(R.id.tvSave)?.setOnClickListener {
                            permission = true
                            try{
                                askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE){
                                    //all permissions already granted or just granted
                                    if(permission){
                                        doAsync {
                                            val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_course_qr)
                                            val fileStr = BitmapUtil.saveToGallery(bmp,this@CourseActivity)
                                            uiThread {
                                                Toast.makeText(this@CourseActivity,"保存成功",Toast.LENGTH_SHORT).show()
                                                doAsync {
                                                    FileUtils.deleteFile(fileStr)
                                                }
                                            }
                                        }
                                    }
                                }.onDeclined {
                                    permission = false
                                }
                            } catch (e: PermissionException) {
                                permission = false
                            }
                        }
                        // Opens an external app through a URI scheme; when no activity handles it,
                        // startActivity throws ActivityNotFoundException and a toast is shown
                        // instead.
                        holder.getView<TextView>(R.id.tvAttention)?.setOnClickListener {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"))
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                val toast = Toast.makeText(this@CourseActivity,"检查到您手机没有安装微信，请安装后使用该功能",Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }
                })
                .setDimAmount(0.5f)
                .setOutCancel(false)
                .show(supportFragmentManager)
    }

    /**
     * 处理播放进度的方法
     */
    fun dealTime(isTimeFront: Boolean, seekView: TimeProgressView){
        // Skips 15 s forward or back, clamped to [0, duration], and moves the row's progress view
        // to match. For example, with duration 100000 and position 92000, forward gives 107000,
        // which is clamped to 100000 and shows 100. Backward from 9000 seeks to 0 and shows 1/1000
        // = 0.
        val totalTime = HDExoPlayer.getDuration()
        val currentTime = HDExoPlayer.getPosition()
        var newPosition: Long
        if(isTimeFront){    //进度前进事件
            if((currentTime + 15000) <= totalTime){ //进度前进后位于总播放时间之内
                newPosition = currentTime + 15000
                HDExoPlayer.seekTo(newPosition)
            }else{  //进度前进后超出总播放时间
                newPosition = totalTime
                HDExoPlayer.seekTo(totalTime)
            }
        }else{
            if(currentTime - 15000 >= 0){   //播放进度时间减小后正常
                newPosition = currentTime - 15000
                HDExoPlayer.seekTo(newPosition)
            }else{  //播放进度时间减小后小于零秒，则重置为零
                newPosition = 1
                HDExoPlayer.seekTo(0L)
            }
        }
        seekView.setmCurrentTime(newPosition.toInt() / 1000)
    }
    /**
     * Page 1 replaces the list and later pages append. Each new item is then checked against
     * showTitle, so the row of the current track gets its position back after a reload and is
     * marked playing if the player is running.
     */
    fun getNetData(page: Int, limit: Int) {
        val back = object : OnResultCallBack<Course> {
            override fun onSuccess(course: Course) {
                mTotalPage = course.page_count
                if (mPage == 1) {
                    mAdapter?.setNewData(course.list)
                }else{
                    mAdapter?.addData(course.list)
                }
                mAdapter?.loadMoreComplete()

                (0 until course.list.size).forEach {
                    if(showTitle == course.list[it].title){
                        // Converts an index in the new page to an adapter position. For example,
                        // with 40 items after appending 20 and a match at index 5: 40 - 20 + 5 + 1
                        // = 26, where the +1 skips the header.
                        nowPosition = mAdapter.data.size - course.list.size + it + 1
                        if(HDExoPlayer.isPlaying()){
                            isPlay = true
                            playId = course.list[it].gc_id
                        }
                    }
                }
            }
            // Rolls back only when the failed request is the current page past the first; a page-1
            // failure leaves the list and mPage unchanged.
            override fun onError(errorCode: Int, errorMsg: String) {
                if (page == mPage && mPage > 1) {
                    mPage--
                    mAdapter?.loadMoreFail()
                }
            }

        }
        // HttpSubscriber is given the activity lifecycle, and results come back through the
        // callback above.
        HttpManager.getCourseList(HttpSubscriber(back, lifecycle), page, limit)
    }

    /**
     * Inner class so convert and the click handlers read and write the activity's playback fields
     * directly; the callback passed in decides what a row tap does to the player.
     */
    inner class CourseAdapter (val call: Callback<CourseListBean>) : BaseQuickAdapter<CourseListBean, BaseViewHolder>(R.layout.item_rv_course) {

        /**
         * Binds one course row; the classwork, playback-video and audio sections are hidden when
         * their field is null or empty.
         */
        override fun convert(helper: BaseViewHolder, item: CourseListBean) {
            val playIcon = helper.getView<ImageView>(R.id.ivPlayPauce) //播放暂停按钮
            val itemLayout = helper.getView<FrameLayout>(R.id.llItem)
            val seekBar = helper.getView<TimeProgressView>(R.id.seekBar2)
            val btnSpeed = helper.getView<Button>(R.id.btnSpeed)
            val ivCourserImg = helper.getView<ImageView>(R.id.ivCourserImg)
            ivCourserImg.loadRoundImage(mContext, R.mipmap.ic_default_home_ex, item.courser_img, 300, 300)
            helper.setText(R.id.title,item.title)
            helper.setText(R.id.courser,"授课人："+item.courser) //授课人
            if(item.classwork.isNullOrEmpty()){   //课后作业
                helper.getView<LinearLayout>(R.id.llClasswork).visibility = View.GONE
            }else{
                // classwork holds HTML markup, so it is rendered through Html.fromHtml rather than
                // shown as raw text.
                helper.getView<TextView>(R.id.classwork).setText(Html.fromHtml(item.classwork))
                helper.getView<LinearLayout>(R.id.llClasswork).visibility = View.VISIBLE
            }
            if(item.playback.isNullOrEmpty()){  //课程回放
                helper.getView<RelativeLayout>(R.id.llVideo).visibility = View.GONE
            }else{
                helper.getView<TextView>(R.id.tvView).setOnClickListener {
                    // Opens WebActivity with the playback address under "URL" and the course title
                    // under "TITLE".
                    startActivity<WebActivity>("URL" to item.playback,"TITLE" to item.title)
                }
                helper.getView<RelativeLayout>(R.id.llVideo).visibility = View.VISIBLE
            }

            helper.setText(R.id.courser_intro,item.courser_intro)
            if(item.audio_url.isNullOrEmpty()){
                helper.getView<LinearLayout>(R.id.rlAudio).visibility = View.GONE
            }else{
                helper.getView<LinearLayout>(R.id.rlAudio).visibility = View.VISIBLE
                seekBar.setmTotalTime(item.audio_time)
                // When a track id is known, only the row at nowPosition shows the live icon and
                // timeC seconds, while every other row is reset to play, zero progress and the
                // "X1.0" speed label.
                if(playId != -1){
                    if(nowPosition == helper.position){
                        playIcon?.setImageResource(if (isPlay) R.mipmap.ic_pauce else R.mipmap.ic_play)
                        seekBar?.setmCurrentTime(timeC/1000)
                    }else{
                        playIcon?.setImageResource(R.mipmap.ic_play)
                        seekBar?.setmCurrentTime(0)
                        btnSpeed?.setText("X1.0")
                    }
                }else{
                    playIcon?.setImageResource(if (isPlay) R.mipmap.ic_pauce else R.mipmap.ic_play)
                    seekBar?.setmCurrentTime(0)
                }
            }
            // A tap on a different row first resets speed to 1.0, then shifts nowPosition into
            // lastPosition before the callback so play and pause broadcasts can refresh both rows.
            itemLayout.setOnClickListener(View.OnClickListener {
                if(nowPosition != helper.position){
                    playSpeed = 1.0f //倍速缓存重置
                    HDExoPlayer.setSpeed(1.0f)
                }
                lastPosition = nowPosition
                nowPosition = helper.position
                call.call(item)
            })
            seekBar?.setOnSeekBarChangeListener(object : TimeProgressView.OnSeekBarChangeListener{
                override fun onProgressChanged(progress: Float) {
                    if(helper.position == nowPosition){
                        // progress is a fraction of the bar; for example, 0.5 with a 200000 ms
                        // duration seeks to 100000 ms. The seek happens only on the row that owns
                        // playback.
                        HDExoPlayer.seekTo((progress * HDExoPlayer.getDuration()).toLong())
                    }
                }
            })
            helper.getView<ImageView>(R.id.ivNext).setOnClickListener {
                if(helper.position == nowPosition){
                    //进度+15秒
                    dealTime(true,seekBar)
                }
            }
            helper.getView<ImageView>(R.id.ivPre).setOnClickListener {
                if(helper.position == nowPosition){
                    //进度-15秒
                    dealTime(false,seekBar)
                }
            }
            // Taps on rows that don't own playback are ignored. Otherwise the speed advances one
            // step in its cycle, for example from 1.5 to 0.75, and the label becomes "X0.75".
            btnSpeed?.setOnClickListener{
                if(nowPosition != helper.position){
                    return@setOnClickListener
                }
                if(playSpeed == 0.75f){
                    playSpeed = 1.0f
                }else if(playSpeed == 1.0f){
                    playSpeed = 1.5f
                }else if(playSpeed == 1.5f){
                    playSpeed = 0.75f
                }
                btnSpeed.setText("X" + playSpeed)
                HDExoPlayer.setSpeed(playSpeed)
            }
        }

        /**
         * Records the playing track and state, then redraws only the row at nowPosition.
         */
        fun notifyPlay(eId: Int, play: Boolean) {
            playId = eId
            isPlay = play
            notifyItemChanged(nowPosition)
        }
        /**
         * Called for every "changed" broadcast; stores the formatted and millisecond times and
         * redraws the current row so its progress view follows playback.
         */
        fun notifyTime(current: String, total: String, currentTime: Int, totalTime: Int){
            timeTotal = total
            timeCurrent = current
            timeC = currentTime
            timeT = totalTime
            notifyItemChanged(nowPosition)
        }
        /**
         * Stores the track id and playing state, sets the shown time to "00:00", updates timeC and
         * redraws the current row.
         */
        fun notifyEnd(eId: Int, play: Boolean){
            playId = eId
            isPlay = play
            timeCurrent = "00:00"
            timeC = 1
            notifyItemChanged(nowPosition)
        }
    }

    /**
     * Listens for six player actions; onReceive in PlaybackStatus handles each of them by name.
     */
    private fun initPlaybackStatus() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.calvonex.player.listener.changed")
        intentFilter.addAction("com.calvonex.player.listener.buffering")
        intentFilter.addAction("com.calvonex.player.listener.error")
        intentFilter.addAction("com.calvonex.player.listener.completed")
        intentFilter.addAction("com.calvonex.player.listener.play")
        intentFilter.addAction("com.calvonex.player.listener.pause")

        mPlaybackStatus = PlaybackStatus()
        registerReceiver(mPlaybackStatus, intentFilter)
    }

    /**
     * Pairs with the registerReceiver call in initPlaybackStatus.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mPlaybackStatus)
    }

    /**
     * Maps each player broadcast to activity state and adapter refreshes on the main thread, where
     * registered receivers are called by default.
     */
    inner class PlaybackStatus : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            when(intent.action){
                "com.calvonex.player.listener.changed" ->{
                    // Missing extras become 0, so the row shows 00:00 instead of failing.
                    val duration = intent.extras?.getLong("duration")?:0
                    val position = intent.extras?.getLong("position")?:0
                    mAdapter.notifyTime(ControllerUtil.stringForTime(position),ControllerUtil.stringForTime(duration),position.toInt(),duration.toInt())
                }
                "com.calvonex.player.listener.play" ->{
                    // Both the current and previous rows are refreshed so the row that lost
                    // playback drops its pause icon.
                    isPlay = true
                    mAdapter?.notifyItemChanged(nowPosition)
                    mAdapter?.notifyItemChanged(lastPosition)
                }
                "com.calvonex.player.listener.pause" -> {
                    isPlay = false
                    mAdapter?.notifyItemChanged(nowPosition)
                    mAdapter?.notifyItemChanged(lastPosition)
                }
                "com.calvonex.player.listener.error" -> {
                    Toast.makeText(this@CourseActivity,"播放失败", Toast.LENGTH_SHORT).show()
                }
                "com.calvonex.player.listener.completed" -> {
                    // After redrawing the row as stopped, the player's track id is cleared to -1
                    // so the next tap on the same row prepares the track again instead of
                    // resuming. nowPosition is set to -1, which disables seek, skip and speed
                    // controls until a row is clicked.
                    mAdapter?.notifyPlay(HDExoPlayer.getCurrentTrackId(),false)
                    mAdapter?.notifyEnd(HDExoPlayer.getCurrentTrackId(),false)
                    HDExoPlayer.setCurrentTrackId(-1)
                    nowPosition = -1
                }
            }
        }
    }
}
