/*
 * Shows one exhibit, fetched by the id passed in the intent, and plays its audio guide. initUIData
 * registers a playback broadcast receiver, then requests the detail and the first page of
 * comments. showExhibitDetail fills the labels, banner, article and video lists, 3D entry and
 * audio controls, and wires every button. It links the shared HDExoPlayer to this screen through
 * the global showTitle, which must equal mExhibitiName before incoming broadcasts affect the
 * views. Comments arrive three per page and are appended through a footer that loads the next
 * page.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.showIMG
import com.calvonex.basic.base.showTitle
import com.calvonex.basic.extend.loadImage
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CommentsBean
import com.calvonex.smart.gjbwg.bean.ExhibitDetail
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.tool.getImageUrl
import com.calvonex.smart.gjbwg.tool.getOrImageUrl
import com.calvonex.smart.gjbwg.ui.ExhibitDetailArticleAdatper
import com.calvonex.smart.gjbwg.ui.ExhibitDetailVideosAdatper
import com.calvonex.smart.gjbwg.ui.ExhibitionDiscussAdapter
import com.calvonex.smart.gjbwg.ui.ac.guide.MapShowActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.WebActivity
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.FeedbackActivity
import com.jaeger.library.StatusBarUtil
import com.like.thirdpartyloginandshare.ThirdPartyShare
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_exhibit_detail.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 藏品详情
 * Artifact Details
 */
class ExhibitDetailActivity : BaseActivity() {
    /**
     * start() stores the id and the collection flag as extras; if an extra is missing, the reads
     * below fall back to 0 and false.
     */
    companion object {
        val EXHIBIT_ID = "exhibit_id"
        val EXHIBIT_COLLECT = "exhibit_collect"
        fun start(context: Context, exhibitId: Int, isCollect: Boolean = false) = context.startActivity<ExhibitDetailActivity>(EXHIBIT_ID to exhibitId, EXHIBIT_COLLECT to isCollect)
    }

    /**
     * Read once from the intent; the detail request, the comment request, the player track id and
     * the share link all use this value.
     */
    internal val mExhibitId by lazy { intent.getIntExtra(EXHIBIT_ID, 0) }
    /**
     * When true, showExhibitDetail uses the 藏品 wording whatever display_id the server returns.
     */
    private val mIsCollectExhibit: Boolean by lazy { intent.getBooleanExtra(EXHIBIT_COLLECT, false) }
    //已收藏
    private var mIsCollect = false
    //音频总时长(秒)
    private var mTotalTime = 1
    /**
     * Page size passed to getCommentsList, so each comment request asks for three items.
     */
    private val DEFAUT_GET_NUMBER = 3
    //评论列表页数
    private var mCommentsPage = 1
    //当前播放速度
    private var playSpeed = 1.0f

    /**
     * Set from the detail response; the receiver and the play button compare it with the global
     * showTitle to decide whether the player is playing this exhibit.
     */
    internal var mExhibitiName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_exhibit_detail
    }

    /**
     * The receiver is registered before any request, so onDestroy always has a receiver to
     * unregister; refresh re-requests the detail and the comment page currently held in
     * mCommentsPage.
     */
    override fun initUIData() {
        initPlaybackStatus()

        ivLeft.setOnClickListener { finish() }
        btn_refresh.setOnClickListener { getExhibitDetail(); getCommentsList() }
        getExhibitDetail()
        getCommentsList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in initPlaybackStatus.
        unregisterReceiver(mPlaybackStatus)
    }

    //音频播放状态改变监听
    private var mPlaybackStatus: PlaybackStatus? = null

    private fun initPlaybackStatus() {
        val intentFilter = IntentFilter().apply {
            // Six player actions are registered; buffering reaches the empty else branch of the
            // receiver.
            addAction("com.calvonex.player.listener.changed")
            addAction("com.calvonex.player.listener.buffering")
            addAction("com.calvonex.player.listener.error")
            addAction("com.calvonex.player.listener.completed")
            addAction("com.calvonex.player.listener.play")
            addAction("com.calvonex.player.listener.pause")
        }
        mPlaybackStatus = PlaybackStatus()
        registerReceiver(mPlaybackStatus, intentFilter)
    }

    inner class PlaybackStatus : BroadcastReceiver() {
        /**
         * Broadcasts are dropped unless showTitle matches this exhibit's name, so another
         * exhibit's playback does not move this progress bar or icon.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (!showTitle.equals(mExhibitiName)) {
                return
            }
            when (intent.action) {
                "com.calvonex.player.listener.changed" -> {
                    // Player times arrive in milliseconds; a missing extra counts as 0.
                    val position = intent?.extras?.getLong("position") ?: 0
                    // Positions of 1000 ms or less leave the shown time unchanged; otherwise 100
                    // ms is added before integer division, so 2950 ms shows as (3050)/1000 = 3 s.
                    if (position > 1000) {
                        tpv.setmCurrentTime((position.toInt() + 100) / 1000)
                    }
                    val duration = intent?.extras?.getLong("duration")
                            ?: 0
                    // Integer division truncates, e.g. 125400 ms gives 125 s.
                    mTotalTime = duration.toInt() / 1000
                    tpv.setmTotalTime(mTotalTime)
                }
                "com.calvonex.player.listener.error" -> {
                    toast("播放失败")
                }
                "com.calvonex.player.listener.completed" -> {
                    tpv.setmCurrentTime(0)
                    HDExoPlayer.pause()
                    // Clearing the track id means the getCurrentTrackId check in showExhibitDetail
                    // no longer matches this exhibit after playback ends.
                    HDExoPlayer.setCurrentTrackId(-1)
                    ic_play.setImageResource(R.mipmap.ic_play)
                }
                "com.calvonex.player.listener.play" -> {
                    ic_play.setImageResource(R.mipmap.ic_pauce)
                }
                "com.calvonex.player.listener.pause" -> {
                    ic_play.setImageResource(R.mipmap.ic_play)
                }
                else -> {
                }
            }
        }
    }

    private fun getExhibitDetail() {
        // HttpSubsciber receives the activity lifecycle along with the callback; an error shows
        // the first message and the network-error overlay, and success hides it and reveals the
        // content and bottom bar.
        val callback = object : HttpCallback<ExhibitDetail>() {
            override fun onError(vararg msg: String) {
                super.onError(*msg)
                toast(msg[0])
                fl_net_error.visibility = View.VISIBLE
            }

            override fun onSuccess(t: ExhibitDetail) {
                super.onSuccess(t)
                fl_net_error.visibility = View.INVISIBLE
                nsView.visibility = View.VISIBLE
                fl_bottom.visibility = View.VISIBLE
                showExhibitDetail(t)
            }
        }
        HttpManager.getExhibitDetail(HttpSubsciber(callback, lifecycle), mExhibitId)
    }

    private fun showExhibitDetail(exhibit: ExhibitDetail) {
        // Exhibit (展品) wording is used only when the screen was not opened as a collection item
        // and display_id is non-zero; every other case uses collection (藏品) wording.
        if (!mIsCollectExhibit && exhibit.display_id != 0) {
            tv_suggest.text = "展品建议反馈"
            tv_exhibit_doc.text = "展品介绍"
            tvTitle.text = "展品详情"
            tv_3d.text = "展品三维"
            tv_video.text = "展品视频"
            tv_videos.text = "展品视频"
        } else {
            tv_suggest.text = "藏品建议反馈"
            tv_exhibit_doc.text = "藏品介绍"
            tvTitle.text = "藏品详情"
            tv_3d.text = "藏品三维"
            tv_video.text = "藏品视频"
            tv_videos.text = "藏品视频"
        }

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        mExhibitiName = exhibit.exhibit_name
        ivRight.setImageResource(R.mipmap.ic_share_black)
        ivRight.setOnClickListener { showShareDialog() }
        // is_place 0 hides the location link; any other value keeps it in its layout state.
        if (exhibit.is_place == 0) {
            tv_loc.visibility = View.GONE
        }
        // Each text field is shown only when its string is non-empty, so empty values leave no
        // blank rows.
        if (exhibit.exhibit_name.isNotEmpty()) {
            tv_name.visibility = View.VISIBLE
            tv_name.text = exhibit.exhibit_name
        } else {
            tv_name.visibility = View.GONE
        }
        if (exhibit.years.isNotEmpty()) {
            tv_year.visibility = View.VISIBLE
            tv_year.text = exhibit.years
        } else {
            tv_year.visibility = View.GONE
        }
        if (exhibit.cate_name.isNotEmpty()) {
            tv_kind.visibility = View.VISIBLE
            tv_kind.text = exhibit.cate_name
        } else {
            tv_kind.visibility = View.GONE
        }
        if (exhibit.size.isNotEmpty()) {
            tv_size.visibility = View.VISIBLE
            tv_size.text = exhibit.size
        } else {
            tv_size.visibility = View.GONE
        }
        if (exhibit.place.isNotEmpty()) {
            tv_place.visibility = View.VISIBLE
            tv_place.text = exhibit.place
        } else {
            tv_place.visibility = View.GONE
        }
        Log.d("HTML_URL", exhibit.content_url)
        // LoadDetailTask receives the exhibit on Anko's background thread rather than on the UI
        // thread.
        doAsync {
            LoadDetailTask(this@ExhibitDetailActivity, exhibit).invoke(this)
        }
        tv_loc.setOnClickListener {
            MapShowActivity.openActivity(this, 2, mExhibitId, 1)
        }
        // Speed resets to 1x on every detail load; taps cycle 0.75 → 1 → 1.5 → 0.75, the label
        // becomes e.g. "X1.5", and the player is updated at once.
        playSpeed = 1.0f
        btn_speed.setOnClickListener {
            playSpeed = when {
                playSpeed.equals(0.75f) -> 1f
                playSpeed.equals(1f) -> 1.5f
                playSpeed.equals(1.5f) -> 0.75f
                else -> playSpeed
            }
            btn_speed.text = "X$playSpeed"
            HDExoPlayer.setSpeed(playSpeed)
        }

        btn_collect.setOnClickListener { postFavorites(exhibit) }
        // This listener opens the video screen with an empty URL; the video block below replaces
        // it when video_img is non-empty.
        iv_video_play.setOnClickListener {
            VideoActivity.open(this, "")
        }

        var bannerList = exhibit.detail_img
        // An empty image list hides the banner, but the banner is still configured below.
        if (bannerList.isEmpty()) {
            iv_banner.visibility = View.GONE
        }

        iv_banner.setBannerStyle(1)
                .setIndicatorGravity(6)
                .setDelayTime(5000)
                .setImages(bannerList)
                .setImageLoader(BannerImageLoader())
                .setOnBannerListener { position ->
                    val list = mutableListOf<ImageInfo>()
                    // Every stored path is prefixed with the content host, and the tapped position
                    // becomes the preview's start index.
                    bannerList.forEach {
                        val imageInfo = ImageInfo()
                        imageInfo.originUrl = "https://content.gallery.example$it"
                        imageInfo.thumbnailUrl = "https://content.gallery.example$it"
                        list.add(imageInfo)
                    }
                    ImagePreview
                            .getInstance()
                            .setContext(this@ExhibitDetailActivity)
                            .setIndex(position)
                            .setImageInfoList(list)
                            .setShowDownButton(false)
                            .setShowLogo(true)
                            .setEnableDragClose(true)
                            .setEnableUpDragClose(true)
                            .setShowIndicator(false).start()
                }.start()

        // Articles appear only when the list is non-empty; a tap opens WebActivity with that
        // item's name and URL.
        if (!exhibit.new_list.isEmpty()) {
            ll_article.visibility = View.VISIBLE
            rv_article.adapter = mArticleAdapter
            mArticleAdapter.setNewData(exhibit.new_list)
            mArticleAdapter.setOnItemClickListener { _, _, position ->
                startActivity<WebActivity>("TITLE" to exhibit.new_list[position].new_name, "URL" to exhibit.new_list[position].new_url)
            }
        }

        // Videos follow the same pattern; a tap plays the selected item's video_url.
        if (!exhibit.video_list.isEmpty()) {
            ll_videos.visibility = View.VISIBLE
            rv_videos.adapter = mVideosAdapter
            mVideosAdapter.setNewData(exhibit.video_list)
            mVideosAdapter.setOnItemClickListener { _, _, position ->
                VideoActivity.open(this, exhibit.video_list[position].video_url)
            }
        }

        // The 3D image is loaded with getOrImageUrl, and a tap opens the 3D page in
        // HomeWebActivity.
        if (exhibit.sanwei_img.isNotEmpty()) {
            ll_3d.visibility = View.VISIBLE
            val newUrl = exhibit.sanwei_img.getOrImageUrl()
            img_3d.loadRoundCornerImage(this, newUrl, 0,
                    R.mipmap.pl_real_view)

            img_3d.setOnClickListener {
                HomeWebActivity.open(this, "三维展示", exhibit.sanwei_url)
            }
        }
        if (exhibit.video_img.isNotEmpty()) {
            ll_video.visibility = View.VISIBLE
            val newUrl = exhibit.video_img.getImageUrl(343, 193)
            iv_video.loadRoundCornerImage(this, newUrl, 0,
                    R.mipmap.pl_video)
            iv_video_play.setOnClickListener {
                VideoActivity.open(this, exhibit.video_url)
            }
        }

        // Seek bar progress is a fraction of the audio; the listener turns it into milliseconds.
        tpv.setOnSeekBarChangeListener(ExhibitDetailSeekListener)

        // The URL is built before the emptiness check; an empty audio path hides the player card.
        val mp3Url = "https://content.gallery.example/" + exhibit.audio
        if (exhibit.audio.isEmpty()) {
            cv_play.visibility = View.GONE
        } else {
            cv_play.visibility = View.VISIBLE
            // audio_time must be a plain integer string, because Integer.parseInt throws on
            // anything else.
            tpv.setmTotalTime(Integer.parseInt(exhibit.audio_time))
            // When something is playing, the icon shows pause only if both the track id and
            // showTitle match this exhibit. When nothing is playing, this exhibit claims showTitle
            // and is prepared without autoplay, so a later tap can simply resume it.
            if (HDExoPlayer.isPlaying()) {
                //已经点击了播放
                if (HDExoPlayer.getCurrentTrackId() == mExhibitId && showTitle.equals(mExhibitiName)) {
                    ic_play.setImageResource(R.mipmap.ic_pauce)
                }
            } else {
                //没点击播放
                showTitle = exhibit.exhibit_name
                HDExoPlayer.prepare(MusicTrack(mExhibitId, exhibit.exhibit_name, mp3Url, -1, true), false)
            }
        }

        // Four cases. If this exhibit is playing, pause it. If another exhibit is playing, switch
        // to this one with autoplay. If playback has completed, re-prepare with autoplay.
        // Otherwise, resume the already prepared track at the chosen speed. showIMG is set on
        // every tap.
        iv_play.setOnClickListener {
            showIMG = "https://content.gallery.example" + exhibit.list_img
            if (HDExoPlayer.isPlaying()) {
                //已经点击了播放
                if (showTitle.equals(exhibit.exhibit_name)) {
                    HDExoPlayer.pause()
                    ic_play.setImageResource(R.mipmap.ic_play)

                } else {
                    ic_play.setImageResource(R.mipmap.ic_pauce)
                    showTitle = exhibit.exhibit_name
                    HDExoPlayer.prepare(MusicTrack(mExhibitId, exhibit.exhibit_name, mp3Url, -1, true), true)
                }
            } else {
                if (HDExoPlayer.isComplete()) {
                    //已经播放完成
                    ic_play.setImageResource(R.mipmap.ic_pauce)
                    showTitle = exhibit.exhibit_name
                    HDExoPlayer.prepare(MusicTrack(mExhibitId, exhibit.exhibit_name, mp3Url, -1, true), true)
                } else {
                    showTitle = exhibit.exhibit_name
                    //没点击播放
                    ic_play.setImageResource(R.mipmap.ic_pauce)
                    // The speed is applied before play() so that a speed chosen while paused takes
                    // effect on resume.
                    HDExoPlayer.setSpeed(playSpeed!!)
                    HDExoPlayer.play()
                }
            }
        }

        // Jumps forward or back 15 s through dealTime.
        iv_time_up.setOnClickListener { dealTime(true) }
        iv_time_back.setOnClickListener { dealTime(false) }

        // Only the value 1 marks the item as collected; in any other case the flag is cleared and
        // the collect view is not redrawn.
        if (exhibit.is_collection == 1) {
            mIsCollect = true
            showCollectView(true)
        } else {
            mIsCollect = false
        }
        tv_collect.setOnClickListener {
            postFavorites(exhibit)
        }

        // Opens the discussion screen with type 2, this exhibit's id and its name.
        tv_bottom_discuss.setOnClickListener {
            val isPlace = if (exhibit.is_place == 0) 0 else 1
            ExhibitionDiscussActivity.start(this, 2, mExhibitId, mExhibitiName)
        }

        // Feedback requires login; a guest is sent to LoginActivity instead.
        tv_suggest.setOnClickListener {
            if (AppConfig.isLogin()) {
                val isPlace = if (exhibit.is_place == 0) 0 else 1
                FeedbackActivity.start(this, "展品_$mExhibitiName")
            } else {
                LoginActivity.start(this, "")
            }
        }
    }

    /**
     * Checks every 100 ms and sets the total time once the player reports more than 1000 ms; until
     * then it reschedules itself with no retry limit.
     */
    private fun getTotal() {
        cv_play.postDelayed({
            if (HDExoPlayer.getDuration().toInt() > 1000) {
                tpv.setmTotalTime(HDExoPlayer.getDuration().toInt() / 1000)
            } else {
                getTotal()
            }
        }, 100)
    }

    /**
     * Player times are in milliseconds. Forward from 50000 with a total of 60000 ms: 65000 exceeds
     * the total, so it seeks to 60000 and shows 60 s. Back from 10000 ms: the result would be
     * negative, so it seeks to 0.
     */
    private fun dealTime(isTimeFront: Boolean) {
        var totalTime = HDExoPlayer.getDuration()
        var nowTime = HDExoPlayer.getPosition()
        if (isTimeFront) {
            if (nowTime + 15 * 1000 <= totalTime) {
                nowTime += 15 * 1000
                HDExoPlayer.seekTo(nowTime)
            } else {
                nowTime = totalTime
                HDExoPlayer.seekTo(totalTime)
            }
        } else {
            if (nowTime - 15 * 1000 >= 0) {
                nowTime -= 15 * 1000
                HDExoPlayer.seekTo(nowTime)
            } else {
                // nowTime is set to 1 so the guard below still runs, and 1/1000 shows 0 s.
                nowTime = 1
                HDExoPlayer.seekTo(0)
            }
        }
        if (nowTime.toInt() > 0) tpv.setmCurrentTime(nowTime.toInt() / 1000)
    }

    private fun showCollectView(isCollect: Boolean) {
        var collectImage: Drawable
        if (isCollect) {
            collectImage = resources.getDrawable(R.mipmap.ic_collect_sel)
            tv_collect.text = "已收藏"
            btn_collect.text = "已收藏"
        } else {
            collectImage = resources.getDrawable(R.mipmap.ic_collect)
            tv_collect.text = "收藏"
            btn_collect.text = "收藏"
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set from
        // its minimum size first.
        collectImage.setBounds(0, 0, collectImage.minimumWidth, collectImage.minimumHeight)
        tv_collect.setCompoundDrawables(null, collectImage, null, null)
    }

    inner class BannerImageLoader : ImageLoader() {
        /**
         * Only String paths are loaded, as resized URLs with a placeholder; any other path type
         * leaves the ImageView untouched.
         */
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            if (path is String) {
                val newUrl = path.getImageUrl(560, 560, 32)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.loadImage(this@ExhibitDetailActivity, newUrl, R.mipmap.ic_default_home_banner)
            }
        }
    }


    /*************************** 底部分享栏 */
    internal val mThirdPartyShare by lazy { ThirdPartyShare() }

    /**
     * The share link carries only the exhibit id.
     */
    internal fun getShareLink(): String = "https://content.gallery.example/api//exhibit/share_link?p=a&exhibit_id=$mExhibitId"


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded so that ThirdPartyShare can finish share flows it
        // started.
        mThirdPartyShare.onActivityResult(requestCode, resultCode, data)
    }

    /*************************** 展品收藏 ***/
    internal fun postFavorites(exhibit: ExhibitDetail) {
        val isPlace = mIsCollectExhibit
        // The response body is ignored. Success flips the local mIsCollect flag and redraws, so
        // the view relies on each post toggling the server state; errors leave the flag unchanged.
        // The request sends type "3" and the exhibit id as a string.
        val callback = object : HttpCallback<List<Any>>() {
            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }

            override fun onSuccess(t: List<Any>) {
                super.onSuccess(t)
                mIsCollect = !mIsCollect
                showCollectView(mIsCollect)
            }
        }
        HttpManager.postFavorites(HttpSubsciber(callback, lifecycle), "3", mExhibitId.toString())
    }

    /*************************** 评论 **/
    private val mDiscussAdapter = ExhibitionDiscussAdapter()
    private fun showComments(commentsBean: CommentsBean) {
        // A zero count hides the whole section; no adapter is set and no further page is
        // requested.
        if (commentsBean.count == 0) { //没有评论
            ll_discuss.visibility = View.GONE
            return
        }
        var tvTip: TextView? = null
        var footerView: View? = null
        // Page 1 rebuilds the adapter with a single footer and replaces the data, and later pages
        // append. Because the footer is created only for page 1, its click listener is set once
        // and keeps that response's page_count.
        if (commentsBean.page == 1) {
            tv_discuss_num.text = "(${commentsBean.count})"
            rv_discuss.layoutManager = LinearLayoutManager(this)
            footerView = layoutInflater.inflate(R.layout.layout_footer, rv_discuss, false)
            tvTip = footerView.findViewById(R.id.tv_tip)
            // layout_footer ends the collection and message lists too; here it loads more comments
            tvTip?.text = "查看更多评论"
            mDiscussAdapter.removeAllFooterView()
            mDiscussAdapter.addFooterView(footerView)
            rv_discuss.adapter = mDiscussAdapter
            mDiscussAdapter.setNewData(commentsBean.list)
        } else {
            mDiscussAdapter.addData(commentsBean.list)
        }
        // The page number comes from the response, so the footer always continues from the last
        // page received.
        mCommentsPage = commentsBean.page
        footerView?.setOnClickListener {
            // With page_count 3, taps request pages 2 and 3; the next tap shows the end-of-list
            // text and sends no request.
            if (mCommentsPage < commentsBean.page_count) {
                ++mCommentsPage
                tvTip?.text = "查看更多评论"
                getCommentsList()
            } else {
                mCommentsPage = commentsBean.page_count
                tvTip?.text = "已经到底了~"
            }
        }
    }

    /**
     * Requests the page in mCommentsPage, DEFAUT_GET_NUMBER items per page, with type 2 and the
     * exhibit id; errors are passed to the base callback and show nothing here.
     */
    private fun getCommentsList() {
        val callback = object : HttpCallback<CommentsBean>() {
            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }

            override fun onSuccess(t: CommentsBean) {
                super.onSuccess(t)
                showComments(t)
            }
        }
        HttpManager.getCommentsList(HttpSubsciber(callback, lifecycle), mCommentsPage, DEFAUT_GET_NUMBER, 2, mExhibitId)
    }


    /*************************** 分享入口 */
    private fun showShareDialog() {
        // A bottom-anchored share dialog with a half-dimmed background that closes on an outside
        // tap; ShareDialogConvertListener binds its views using this activity.
        NiceDialog.init().apply {
            setLayoutId(R.layout.dialog_exhibit_share)
            setConvertListener(ShareDialogConvertListener(this@ExhibitDetailActivity))
            setAnimStyle(R.style.FormBottomDialog_AnimationStyle)
            setShowBottom(true)
            setDimAmount(0.5f)
            setOutCancel(true)
        }.show(supportFragmentManager)
    }


    /*************************** 展品视频 */
    private val mVideosAdapter by lazy { ExhibitDetailVideosAdatper() }

    /*************************** 展品文章 */
    private val mArticleAdapter by lazy { ExhibitDetailArticleAdatper() }
}
