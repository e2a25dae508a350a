/*
 * Shows the details of one exhibition, loaded by the id passed in the launch intent. onResume
 * fetches the detail and the first page of comments. The detail callback stores the result in the
 * companion object and hands it to showDetail, which fills each section, hides sections whose
 * count is zero or whose cover is empty, and wires the click handlers. A broadcast receiver is
 * registered in initUIData and unregistered in onDestroy; it mirrors the shared audio player's
 * progress, pause and completion into the audio list. Audio taps choose between prepare, play and
 * pause from the player's state and isUpdateAudioView. Comments are paged three at a time: tapping
 * the list footer requests the next page, which is appended.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.calvonex.basic.base.showIMG
import com.calvonex.basic.base.showTitle
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Audio
import com.calvonex.smart.gjbwg.bean.CommentsBean
import com.calvonex.smart.gjbwg.bean.Exhibit
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.bean.Video
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.tool.getImageUrl
import com.calvonex.smart.gjbwg.ui.ExhibitionDiscussAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionExhibitAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionVideoAdapter
import com.calvonex.smart.gjbwg.ui.ExhibitionVoiceAdapter
import com.calvonex.smart.gjbwg.ui.ac.guide.GuideExhibitionMapActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapShowActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.WebActivity
import com.calvonex.smart.gjbwg.view.expandtextview.DensityUtils
import com.jaeger.library.StatusBarUtil
import com.kd.kotlin.extend.utils.setOnDoubleClickListener
import com.like.thirdpartyloginandshare.ThirdPartyShare
import com.othershe.nicedialog.NiceDialog
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_exhibition_detail.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

/**
 * Each section of the screen is filled from the latest detail response, so every reload in
 * onResume rebuilds adapters, listeners and visibility from that response.
 */
class ExhibitionDetailActivity : BaseActivity() {

    companion object {
        /**
         * Replaced on every successful detail fetch. Because it lives in the companion object, it
         * keeps the most recently loaded exhibition across activity instances and after this one
         * is destroyed.
         */
        var EXHIBITION_DETAIL_BEAN: ExhibitionDetailBean? = null
        val EXHIBITION_ID = "exhibition_id"
        /**
         * Replaced with a copy of the exhibition's videos whenever the video section is shown. The
         * all-videos screen opened from tv_video_num is started without extras.
         */
        var ABOUT_VIDEO: MutableList<Video> = ArrayList()

        /**
         * Launches the screen with exhibitionId as its only extra, stored under EXHIBITION_ID and
         * read back by mExhibitionId.
         */
        fun start(context: Context, exhibitionId: Int, content_url: String = "") {
            if (content_url.isNotEmpty()) {
                context.startActivity<ExhibitionDetailActivity>(
                    EXHIBITION_ID to exhibitionId
                )
            } else {
                context.startActivity<ExhibitionDetailActivity>(
                    EXHIBITION_ID to exhibitionId
                )
            }
        }
    }

    /**
     * Read lazily on first use and 0 when the extra is missing. Every request in this class sends
     * this id.
     */
    internal val mExhibitionId by lazy { intent.getIntExtra(EXHIBITION_ID, 0) }

    /**
     * Incremented once for each section showDetail makes visible and once for the first comments
     * page. onResume sets it back to 0 before reloading so counts don't pile up; e.g. exhibits,
     * audio and banner shown gives 3.
     */
    var isAddNum = 0
    /**
     * Set by showDetail, when the player is playing and a listed audio matches showTitle, and after
     * each tap on an audio. On
     * a tap of the playing track it chooses between pausing and preparing the track again.
     */
    private var isUpdateAudioView = false
    /**
     * Starts from is_collection in the detail response and is flipped only after postFavorites
     * succeeds, so it follows the server's state.
     */
    private var mIsCollect = false
    var mWebAllHeight = 0
    private lateinit var mIconDown: Drawable
    private lateinit var mIconUp: Drawable
    private var mPlaybackStatus: PlaybackStatus? = null
    /**
     * Page size sent with each comments request, so each page adds at most three comments.
     */
    private val DEFAUT_GET_NUMBER = 3
    /**
     * One-based page passed to the next comments request. onResume resets it to 1, so the reload
     * goes through the replace path in showComments rather than the append path.
     */
    private var mCommentsPage = 1
    private lateinit var footerListView: View
    private lateinit var tvTip: TextView
    val mThirdPartyShare: ThirdPartyShare by lazy { ThirdPartyShare() }
    /**
     * What the next call to dealWebViewHeight does: true expands the text, false collapses it. The
     * call flips it afterwards.
     */
    var mIsShowAll = true
    private val mExhibitAdapter = ExhibitionExhibitAdapter()
    private val mVoiceAdapter = ExhibitionVoiceAdapter()
    private val mVideoAdapter = ExhibitionVideoAdapter()
    private val mDiscussAdapter = ExhibitionDiscussAdapter()
    var mThumbUrl = ""


    override fun getLayoutId(): Int = R.layout.activity_exhibition_detail

    /**
     * Runs once at setup, so the receiver is registered before any playback broadcast can reach
     * the voice list.
     */
    override fun initUIData() {
        initPlaybackStatus()
        mIconDown = resources.getDrawable(R.mipmap.ic_down)
        // Both arrow icons get bounds equal to their minimum size, so they draw at their natural
        // size wherever they are used.
        mIconDown.setBounds(0, 0, mIconDown.minimumWidth, mIconDown.minimumHeight)
        mIconUp = resources.getDrawable(R.mipmap.ic_up)
        mIconUp.setBounds(0, 0, mIconUp.minimumWidth, mIconUp.minimumHeight)
        ivLeft.setOnClickListener { finish() }
        // Retries both requests after an error. The comments page is not reset here, so the retry
        // asks for the current mCommentsPage.
        btn_refresh.setOnClickListener {
            getExhibitionDetail()
            getCommentsList()
        }
        tvTitle.text = "展览详情"

        rv_discuss.layoutManager = LinearLayoutManager(this)
        // Inflated against rv_discuss without attaching, so it gets list layout params and is then
        // added once as the adapter footer.
        footerListView = layoutInflater.inflate(R.layout.layout_footer, rv_discuss, false)
        tvTip = footerListView.findViewById(R.id.tv_tip)
        // layout_footer ends the collection and message lists too; here it loads more comments
        tvTip.text = "查看更多评论"
        mDiscussAdapter.addFooterView(footerListView)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Runs on first show and on every return, so collection, trip and comment state are fetched
     * again. Resetting the counters first keeps the reload from adding to the old values.
     */
    override fun onResume() {
        super.onResume()
        isAddNum = 0
        mCommentsPage = 1
        getExhibitionDetail()
        getCommentsList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initUIData, which sets mPlaybackStatus before this can
        // run.
        unregisterReceiver(mPlaybackStatus)
    }

    /**
     * Builds the share dialog's summary by stripping the HTML content to plain text and keeping at
     * most its first 100 characters; a 250-character text is cut to 100, a 60-character text is
     * kept whole. The text goes to the convert listener wrapped in an ObjectRef.
     */
    fun showShareDialog(exhibition: ExhibitionDetailBean) {
        var content = Html.fromHtml(exhibition.content).toString()
        if (content.length > 100) {
            content = content.substring(0, 100)
        }
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_exhibit_share)
            .setConvertListener(
                ExhibitionShareDialogConvertListener(this, exhibition, kotlin.jvm.internal.Ref.ObjectRef<String>().also { it.element = content })
            )
            .setAnimStyle(R.style.FormBottomDialog_AnimationStyle)
            .setShowBottom(true)
            .setDimAmount(0.5f)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }

    /**
     * A getter, so it is rebuilt on each read with the current mExhibitionId.
     */
    val shareLink get() = "https://appapi.gallery.example/api//exhibition/share_link/?p=a&eg_id=$mExhibitionId"

    private fun buyTicketknown() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_ticket_known)
            .setConvertListener(BuyTicketKnownConvertListener())
            .setDimAmount(0.5f)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }

    /**
     * Subscribes to the six player actions that PlaybackStatus handles. Any other broadcast never
     * reaches it.
     */
    private fun initPlaybackStatus() {
        val f = IntentFilter()
        f.addAction("com.calvonex.player.listener.changed")
        f.addAction("com.calvonex.player.listener.buffering")
        f.addAction("com.calvonex.player.listener.error")
        f.addAction("com.calvonex.player.listener.completed")
        f.addAction("com.calvonex.player.listener.play")
        f.addAction("com.calvonex.player.listener.pause")

        mPlaybackStatus = PlaybackStatus()
        registerReceiver(mPlaybackStatus, f)
    }

    //获取展览详情
    private fun getExhibitionDetail() {
        // On success the content and bottom bar are shown and the error overlay is hidden before
        // showDetail fills them.
        val callback = object : HttpCallback<ExhibitionDetailBean>() {
            override fun onSuccess(t: ExhibitionDetailBean) {
                super.onSuccess(t)
                EXHIBITION_DETAIL_BEAN = t
                fl_net_error.visibility = View.INVISIBLE
                nsView.visibility = View.VISIBLE
				fl_bottom.visibility = View.VISIBLE
                showDetail(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // Only shows the error overlay. The content views keep their visibility, so
                // content loaded earlier stays beneath it.
                fl_net_error.visibility = View.VISIBLE
            }
        }

        HttpManager.getExhibitionDetail(HttpSubsciber(callback,lifecycle), mExhibitionId)
    }

    private fun showDetail(exhibition: ExhibitionDetailBean) {
        // Runs before the voice adapter gets the new data, so it matches against the rows from the
        // previous load; on the first load the list is empty and nothing is marked. A row whose
        // name equals showTitle marks the player's current track as playing and sets
        // isUpdateAudioView.
        if (HDExoPlayer.isPlaying()) {
            val currentTrackId = HDExoPlayer.getCurrentTrackId()
            val findCheckAudio = mVoiceAdapter.data
            if (findCheckAudio.isNotEmpty()) {
                val findCheckAudioOption = findCheckAudio.firstOrNull{ (it as Audio).audio_name == showTitle}
                if (findCheckAudioOption != null) {
                    mVoiceAdapter.updatIsPlayingId(currentTrackId)
                    isUpdateAudioView = true
                }
            }
        }
        ivRight.setImageResource(R.mipmap.ic_share_black)
        ivRight.setOnClickListener(ShowDetailClickListener(this, exhibition))

//展览图片
        val imageUrl = getImageUrl(exhibition.ext_group_image, 351, 468)
        iv_img.loadRoundCornerImage(this, imageUrl, 4, R.mipmap.pl_en_list)
//展览名字
        tv_name.text = exhibition.eg_name
//展览类型
        tv_type.text = exhibition.type_name.toString()
//展览主题
        tv_type_topic.text = exhibition.ext_group_date.toString()
//展览地点
        tv_place.text = exhibition.ext_group_place.toString()
//门票价格
        if (exhibition.price == 0) {
            tv_price.text = "免费"
            tv_ticket.visibility = View.INVISIBLE
        } else {
            tv_price.text = exhibition.price.toString() + "元"
            tv_ticket.visibility = View.VISIBLE
        }
//查看地图
        if (exhibition.is_show_pos == "1" && exhibition.status == 2) {
            tv_loc.visibility = View.VISIBLE
        } else {
            tv_loc.visibility = View.INVISIBLE
        }
//进入展览
        if (exhibition.is_in_exhibition == 0) {// 此展覽能否到线下参观
            btn_enter.visibility = View.INVISIBLE
        } else {
            btn_enter.setOnClickListener {
                if (exhibition.hall_ids.isNotEmpty()) {
                    val hall_id = exhibition.hall_ids[0] // 展馆id
                    GuideExhibitionMapActivity.openActivity(this, hall_id,mExhibitionId, exhibition.eg_name)
                }
            }
        }

        tv_loc.setOnClickListener {
            MapShowActivity.openActivity(this, 1, mExhibitionId,1)
        }
        tv_ticket.setOnClickListener {
            buyTicketknown()
        }

//相关展品
        if (exhibition.exhibit_num == 0) {
            ll_about.visibility = View.GONE
        } else {
            isAddNum += 1
            tv_exhibit_num.text = "全部 " + exhibition.exhibit_num
            tv_exhibit_num.setOnClickListener {
                ExhibitionAboutExhibitActivity.start(this, mExhibitionId)
            }
            rv_exhibit.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rv_exhibit.adapter = mExhibitAdapter
            mExhibitAdapter.setNewData(exhibition.exhibit)

            // Reads the adapter's data when tapped, so the id matches the row as shown.
            mExhibitAdapter.setOnItemClickListener { _, _, position ->
                val datas = mExhibitAdapter.data
                val exhibitId = (datas[position] as Exhibit).exhibit_id
                ExhibitDetailActivity.start(this, exhibitId)
            }
        }

//相关音频
        if (exhibition.audio_num == 0) {
            ll_audio.visibility = View.GONE
        } else {
            isAddNum += 1
            tv_voice_num.text = "全部 " + exhibition.audio_num
            tv_voice_num.setOnClickListener {
                ExhibitionVoicePlayActivity.start(this, mExhibitionId)
            }
            rv_voice.layoutManager = LinearLayoutManager(this)
            rv_voice.adapter = mVoiceAdapter
            // Shows at most three audios: five items show items 0 to 2, two items show both.
            // subList keeps the first three of exhibition.audio.
            if (exhibition.audio.size >= 3) {
                mVoiceAdapter.setNewData(exhibition.audio.subList(0, 3))
            } else {
                mVoiceAdapter.setNewData(exhibition.audio)
            }

            // Handles the play control in a row. If the player is playing a different track, the
            // tapped one is prepared. If it is playing the same track, isUpdateAudioView decides
            // between pause and preparing again. If it is not playing but holds a track (id not
            // -1), a different track is prepared and the same one resumes with play. With no track
            // (-1), the tapped one is prepared.
            mVoiceAdapter.setOnItemChildClickListener { _, _, position ->
                val audio = mVoiceAdapter.data[position] as Audio
                // showTitle and showIMG are shared values set before playback starts; showDetail
                // later finds the playing row by comparing showTitle.
                showTitle = audio.audio_name
                showIMG = "https://appapi.gallery.example" + audio.list_img
                val audioUrl = "https://appapi.gallery.example/" + audio.path
                if (HDExoPlayer.isPlaying()) {
                    if (HDExoPlayer.getCurrentTrackId() != audio.ega_id) {// 播放和点击音频不一致
                        mVoiceAdapter.updatIsPlayingId(audio.ega_id, true)
                        HDExoPlayer.prepare(
                            MusicTrack(
                                audio.ega_id,
                                audio.audio_name,
                                audioUrl,
                                -1,
                                true
                            ), true
                        )
                    } else {// 播放和点击音频一致
                        // The same track is playing. It is paused only when the flag is set;
                        // otherwise it is prepared and started again.
                        if (isUpdateAudioView) {// 播放和点击音频一致，且处于播放状态
                            mVoiceAdapter.updatIsPlayingId(audio.ega_id, false)
                            HDExoPlayer.pause()
                        } else {// 播放和点击音频一致，且不处于播放状态
                            mVoiceAdapter.updatIsPlayingId(audio.ega_id, true)
                            HDExoPlayer.prepare(MusicTrack(audio.ega_id, audio.audio_name, audioUrl, -1, true), true)
                        }
                    }
                } else {
                    // The current track id is -1 when nothing is loaded or after the completed
                    // broadcast resets it, so this separates a paused track from none.
                    if (HDExoPlayer.getCurrentTrackId() != -1) {
                        if (HDExoPlayer.getCurrentTrackId() != audio.ega_id) {
                            mVoiceAdapter.updatIsPlayingId(audio.ega_id, true)
                            HDExoPlayer.prepare(
                                MusicTrack(
                                    audio.ega_id,
                                    audio.audio_name,
                                    audioUrl,
                                    -1,
                                    true
                                ), true
                            )
                        } else {// 点击播放按钮
                            mVoiceAdapter.updatIsPlayingId(audio.ega_id, true)
                            HDExoPlayer.play()
                        }
                    } else {
                        mVoiceAdapter.updatIsPlayingId(audio.ega_id, true)
                        HDExoPlayer.prepare(
                            MusicTrack(
                                audio.ega_id,
                                audio.audio_name,
                                audioUrl,
                                -1,
                                true
                            ), true
                        )
                    }
                }
                // Set after every tap in every branch, so a second tap on the track now playing
                // goes to the pause branch.
                isUpdateAudioView = true
                // Reports the tapped audio id to the server whichever branch ran; the response is
                // only logged.
                subAudioPointNew(audio.ega_id.toString())
            }

            // A tap on the row itself, not its play control, opens ExhibitDetailActivity with the
            // audio's ega_id.
            mVoiceAdapter.setOnItemClickListener { _, _, position ->
                val audio = mVoiceAdapter.data[position] as Audio
                val egA_id = audio.ega_id
                ExhibitDetailActivity.start(this, egA_id)
            }
        }

//相关视频
        if (exhibition.video_num == 0) {
            ll_video.visibility = View.GONE
        } else {
            isAddNum += 1
            tv_video_num.text = "全部 " + exhibition.video_num
            // A copy, so later changes to ABOUT_VIDEO do not alter the response's list.
            ABOUT_VIDEO = exhibition.video.toMutableList()
            tv_video_num.setOnClickListener {
                AnkoInternals.internalStartActivity(this, ExhibitionAboutVideoActivity::class.java, arrayOf())
            }

            rv_video.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rv_video.adapter = mVideoAdapter
            mVideoAdapter.setNewData(exhibition.video)

            // Plays the tapped video's path in VideoActivity; the adapter data is read at tap
            // time.
            mVideoAdapter.setOnItemClickListener { _, _, position ->
                val video = mVideoAdapter.data[position] as Video
                val videoUrl = video.path
                VideoActivity.open(this, videoUrl)
            }
        }

//轮播图
        val bannerList = exhibition.ext_group_imags_list
        // An empty image list removes the banner block; otherwise the raw paths go to the banner
        // and BannerImageLoader adds the host.
        if (bannerList.isEmpty()) {
            ll_exhibition_view.visibility = View.GONE
        } else {
            isAddNum += 1
			val listener = object : OnBannerListener {
				override fun OnBannerClick(position: Int) {
					// Builds the preview list on each tap from every banner path with the host
					// added, using the same address as thumbnail and original, and opens it at the
					// tapped position.
					val imageInfoList = ArrayList<ImageInfo>()
					bannerList.forEach {
						val imageInfo = ImageInfo()
						imageInfo.originUrl = "https://appapi.gallery.example" + it
						imageInfo.thumbnailUrl = imageInfo.originUrl
						imageInfoList.add(imageInfo)
					}
					ImagePreview.getInstance()
						.setContext(this@ExhibitionDetailActivity)
						.setIndex(position)
						.setImageInfoList(imageInfoList)
						.setShowDownButton(false)
						.setEnableDragClose(true)
						.setEnableUpDragClose(true)
						.setShowIndicator(false)
						.start()
				}
			}

            // Numeric indicator and a 5000 ms delay between slides.
            banner_exhibition.setBannerStyle(BannerConfig.NUM_INDICATOR).setDelayTime(5000)
                .setImages(bannerList)
                .setImageLoader(BannerImageLoader())
                .setOnBannerListener(listener)
                .start()
        }

//实景全景
        if (exhibition.ext_group_thimg.isEmpty()) {
            ll_allView.visibility = View.GONE
        } else {
            isAddNum += 1
            var realUrl = "https://appapi.gallery.example" + exhibition.ext_group_thimg
            iv_all_view.loadRoundCornerImage(this, realUrl, 4, R.mipmap.pl_all_view)
            iv_all_view.setOnClickListener {
                HomeWebActivity.open(this, "云展参观", exhibition.ext_group_threed)
            }
        }
//专题网页
        if (exhibition.url_cover.isEmpty()) {
            ll_special.visibility = View.GONE
        } else {
            isAddNum += 1
            var specialUrl = "https://appapi.gallery.example" + exhibition.url_cover
            iv_special_cover.loadRoundCornerImage(this, specialUrl, 4, R.mipmap.pl_all_view)
            iv_special_cover.setOnClickListener {
                AnkoInternals.internalStartActivity(
                    this,
                    WebActivity::class.java,
                    arrayOf("URL" to exhibition.h5_content_url, "TITLE" to "专题网页")
                )
            }
        }
//互动游戏
        if (exhibition.game_cover.isEmpty()) {
            ll_game.visibility = View.GONE
        } else {
            isAddNum += 1
            var gameUrl = "https://appapi.gallery.example" + exhibition.game_cover
            iv_game.loadRoundCornerImage(this, gameUrl, 4, R.mipmap.pl_all_view)
            iv_game.setOnClickListener {
                HomeWebActivity.open(this, "互动游戏", exhibition.h5_game_url)
            }
        }

//中间布局图文混排
        val client = ShowDetailWebViewClient(this)
        web_fold.webViewClient = client

        // The HTML page is built off the main thread and loaded on the UI thread. The style block
        // sets grey 15px text, removes paragraph margins, limits images to the view width and
        // fixes table layout, then wraps exhibition.content in a body.
        doAsync {
            val siteContent = StringBuilder()
            siteContent.append("<html><head><style type='text/css'>")
            siteContent.append("*{color:#666666;font-size: 15px;line-height: 1.5;font-family: Arial,SourceHanSansCN-Regular;}")
            siteContent.append("p{margin:0;}")
            siteContent.append("img{max-width:100%!important;}")
            siteContent.append("table{table-layout:fixed;}")
            siteContent.append("</style></head><body>")
            siteContent.append(exhibition.content)
            siteContent.append("</body></html>")
            uiThread {  web_fold.loadDataWithBaseURL(null, siteContent.toString(), "text/html", "utf-8", null) }
        }


        // Each tap alternates between expanding and collapsing the text, driven by mIsShowAll.
        tv_unfold.setOnClickListener {
            dealWebViewHeight(mIsShowAll)
        }

//底部评论数
        tv_bottom_discuss.setOnClickListener(ShowDetailDiscussClickListener(this, exhibition))
//底部行程
        if (exhibition.status != 2) {
            tv_bottom_travel.visibility = View.GONE
        } else {
            tv_bottom_travel.setOnClickListener(ShowDetailCalendarClickListener(this, exhibition))
        }
//底部收藏
        if (exhibition.is_collection == 1) {
            mIsCollect = true
            showCollectView(mIsCollect, true)
        } else {
            mIsCollect = false
        }
        tv_collect.setOnClickListener(ShowDetailFavoriteClickListener(this))
//提交建议
        tv_suggest.setOnDoubleClickListener { SuggestClickListener(this, exhibition).invoke() }
//是提示行程
        if (exhibition.if_trip == 1) {
            showTripView(true)
        } else {
            showTripView(false)
        }
    }

    /**
     * true sets fl_web to MATCH_PARENT with the fold background and up arrow; false sets it to
     * 128dp with the unfold background and down arrow. requestLayout is needed because the params
     * are changed in place. Starting from true, the first tap expands and the second collapses.
     */
    fun dealWebViewHeight(isShowAll: Boolean) {
        if (isShowAll) {
            fl_web.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            iv_bg.setImageResource(R.drawable.sp_fold)
            tv_unfold.setImageDrawable(mIconUp)
        } else {
            fl_web.layoutParams.height = DensityUtils.dp2px(this, 128F)
            iv_bg.setImageResource(R.drawable.sp_unfold)
            tv_unfold.setImageDrawable(mIconDown)
        }
        fl_web.requestLayout()
        mIsShowAll = !mIsShowAll
    }

    /**
     * A count of 0 removes the comments block. Page 1 sets the adapter and replaces the list,
     * later pages append. The footer listener is set again on each response, holding that
     * response's page_count.
     */
    private fun showComments(commentsBean: CommentsBean) {
        if (commentsBean.count == 0) {
            ll_discuss.visibility = View.GONE
        } else {
            // Only page 1 counts toward isAddNum and sets the total shown in brackets.
            if (commentsBean.page == 1) {
                isAddNum += 1
                tv_discuss_num.text = "(" + commentsBean.count + ")"
                rv_discuss.adapter = mDiscussAdapter
                mDiscussAdapter.setNewData(commentsBean.list)
            } else {
                mDiscussAdapter.addData(commentsBean.list)
            }
            mCommentsPage = commentsBean.page
            // With page_count 4 and page 2 loaded, a tap requests page 3. Once page 4 is loaded, a
            // tap shows "已经到底了~" and sends no request.
            footerListView.setOnClickListener {
                if (mCommentsPage < commentsBean.page_count) {
                    mCommentsPage++
                    tvTip.text = "查看更多评论"
                } else {
                    mCommentsPage = commentsBean.page_count
                    tvTip.text = "已经到底了~"
                    return@setOnClickListener
                }
                getCommentsList()
            }
        }
    }

    /**
     * Sets the label and top icon for the collect state. setCompoundDrawables uses the drawable's
     * bounds, so they are set first.
     */
    private fun showCollectView(isCollect: Boolean, isFirst: Boolean = false) {
        val drawable = if (isCollect) {
            tv_collect.text = "已收藏"
            resources.getDrawable(R.mipmap.ic_collect_sel)
        } else {
            tv_collect.text = "收藏"
            resources.getDrawable(R.mipmap.ic_collect)
        }
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_collect.setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * Same pattern as showCollectView for the trip button: the label and icon follow isTrip, with
     * bounds set before drawing.
     */
    private fun showTripView(isTrip: Boolean) {
        val drawable = if (isTrip) {
            tv_bottom_travel.text = "已添加"
            resources.getDrawable(R.mipmap.ic_route_sel)
        } else {
            tv_bottom_travel.text = "添加行程"
            resources.getDrawable(R.mipmap.ic_route)
        }
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_bottom_travel.setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * Sends the tapped audio id as a string. Success is logged only when INFO is loggable for
     * loggerTag; errors go to the base callback only.
     */
    private fun subAudioPointNew(id :String) {
        val callback = object : HttpCallback<List<Any>>(){
          override fun onSuccess(t: List<Any>) {
              super.onSuccess(t)
              if (Log.isLoggable(loggerTag, Log.INFO)) {
                  Log.i(loggerTag, "提交语音成功$id")
              }
          }
            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }
        HttpManager.subAudioPointNew(HttpSubsciber(callback,lifecycle), id)
    }

    private fun submitAudioId(audioId: Int) {
        val callback = SubmitAudioIdCallback()
        HttpManager.submitAudioId(HttpSubsciber(callback,lifecycle), audioId)
    }

    /**
     * Toggles local collect state and redraws only after the server accepts. The literal "1" is
     * passed with the exhibition id as a string.
     */
    fun postFavorites() {
        val callback = object : HttpCallback<List<Any>>(){
            override fun onSuccess(t: List<Any>) {
                super.onSuccess(t)
                mIsCollect = !mIsCollect
                showCollectView(mIsCollect)
            }
            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }
        HttpManager.postFavorites(HttpSubsciber(callback,lifecycle), "1", mExhibitionId.toString())
    }

    /**
     * Inner receiver, so it reaches the voice adapter directly. Actions not listed, and "play",
     * leave the list unchanged.
     */
    inner class PlaybackStatus : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.calvonex.player.listener.changed" -> {
                    intent.extras?.getLong("duration")
                    // Missing extras give position 0, which is formatted and shown as the row's
                    // play time.
                    val position = intent.extras?.getLong("position") ?: 0L
                    mVoiceAdapter.updatePlayTime(ControllerUtil.stringForTime(position))
                }

                "com.calvonex.player.listener.play" -> {
                }

                "com.calvonex.player.listener.pause" -> {
                    // -1 marks no row as playing, so the pause broadcast clears the highlight.
                    mVoiceAdapter.updatIsPlayingId(-1)
                }

                "com.calvonex.player.listener.completed" -> {
                    HDExoPlayer.pause()
                    // Resetting the id to -1 after completion makes the next tap on any audio
                    // reach the prepare branch in the child-click handler.
                    HDExoPlayer.setCurrentTrackId(-1)
                    mVoiceAdapter.updatIsPlayingId(-1)
                }

                "com.calvonex.player.listener.error" -> {
                    // Only a toast; adapter and player state are left as they were.
                    toast("播放失败")
                }
            }
        }
    }

    /**
     * Loads only String paths, prefixing the host; any other path type leaves the view empty.
     */
    inner class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            if (path is String) {
                val headWhUrl = "https://appapi.gallery.example$path"
                imageView.loadRoundCornerImage(this@ExhibitionDetailActivity, headWhUrl, 4, R.mipmap.pl_real_view)
            }
        }
    }

    /**
     * Requests page mCommentsPage with DEFAUT_GET_NUMBER items for mExhibitionId. Success goes to
     * showComments; failure shows the first error message as a toast.
     */
    private fun getCommentsList() {
        val callback = object : HttpCallback<CommentsBean>(){
            override fun onSuccess(t: CommentsBean) {
                super.onSuccess(t)
                showComments(t)
            }
            override fun onError(vararg msg: String) {
                super.onError(*msg)
                Toast.makeText(this@ExhibitionDetailActivity, msg[0], Toast.LENGTH_SHORT).show()
            }
        }

        HttpManager.getCommentsList(HttpSubsciber(callback,lifecycle), mCommentsPage, DEFAUT_GET_NUMBER, 1, mExhibitionId)
    }
}
