/*
 * Shows one exhibition's guide page: its detail text and image, fetched by id, and a list of
 * exhibit audio tracks that can be played singly or in sequence. initUIData sizes and scrolls the
 * layout, registers a receiver for player broadcasts, then starts two network loads; the audio
 * load fills mVoiceData and only then wires up the list and its buttons. Playback runs in the
 * shared HDExoPlayer: taps call into it, and the receiver answers its broadcasts by updating
 * highlights, labels and icons, and in sequence mode by starting the next track. A bottom dialog
 * shares or copies a link built from the exhibition id.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.calvonex.basic.base.getAllPath
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.CopyFile
import com.calvonex.basic.tool.Utils
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Audio
import com.calvonex.smart.gjbwg.bean.Exhibit
import com.calvonex.smart.gjbwg.bean.ExhibitAllAudioBean
import com.calvonex.smart.gjbwg.bean.ExhibitAudio
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.bean.Video
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.tool.ShareTools
import com.calvonex.smart.gjbwg.tool.loadRoundImage
import com.calvonex.smart.gjbwg.ui.ExhibitionVoiceAdapterNew
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitPosterActivity
import com.jaeger.library.StatusBarUtil
import com.like.thirdpartyloginandshare.ThirdPartyShare
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.activity_guide_play_detail.*
import org.jetbrains.anko.startActivity
import com.calvonex.basic.base.PLATFORM_QQ
import com.calvonex.basic.base.PLATFORM_WB
import com.calvonex.basic.base.PLATFORM_WX
import com.calvonex.basic.base.PLATFORM_WX_CIRCLE

class GuidePlayDetailActivity : BaseActivity(){

    companion object {
        /**
         * Extra key under which start() passes the exhibition id and mExhibitionId reads it back.
         */
        val EXHIBITION_ID = "exhibition_id"

        fun start(context: Context, exhibitionId: Int) {
            context.startActivity<GuidePlayDetailActivity>(EXHIBITION_ID to exhibitionId)
        }

        /**
         * These companion fields are shared by every instance of this activity and outlive any
         * single one of them.
         */
        var EXHIBITION_DETAIL_BEAN: ExhibitionDetailBean? = null

        var ABOUT_EXHIBITS: MutableList<Exhibit>? = null
        var ABOUT_VOICE: MutableList<Audio>? = null
        var ABOUT_VIDEO: MutableList<Video>? = null
    }

    /**
     * Read on first use; if the extra is missing, getIntExtra yields 0 and both requests are made
     * for id 0.
     */
    val mExhibitionId by lazy { intent.getIntExtra(EXHIBITION_ID, 0) }

    override fun getLayoutId() = R.layout.activity_guide_play_detail

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        ivLeft.setColorFilter(Utils.changeArgb("0xFFFFFFFF"))
        vvT.setBackgroundColor(resources.getColor(R.color.translate))
        ivRight.setImageResource(R.mipmap.ic_share_white)
        ivRight.setOnClickListener {
            showShareDialog()
        }
        StatusBarUtil.setColor(this, resources.getColor(R.color.bg_guide_play), 0)
        // Height left for the transparent spacer: screen height minus 300dp minus the system
        // status bar height. For example, on an 800 px screen at density 2 with a 48 px status
        // bar, this is 800 − 600 − 48 = 152 px.
        val height = Utils.getScreenHeight(this) - Utils.dip2px(this, 300f) - resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
        vTran.layoutParams.height = height
        // The play list area gets the screen height minus 190dp and the status bar, so it is 110dp
        // taller than the spacer above.
        glPlay.layoutParams.height = Utils.getScreenHeight(this) - Utils.dip2px(this, 190f) -  resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
        // The scroll is posted to run 11 ms later, after initUIData has returned. Its target is
        // the screen height minus 340dp and the status bar, which is 40dp less than the spacer
        // height.
        gs.postDelayed({ gs.scrollTo(0, Utils.getScreenHeight(this) - Utils.dip2px(this, 340f) - resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))) }, 11)
        // Status 0 and 1 pick the up or down arrow icon; any other status leaves the icon
        // unchanged.
        gs.setOnScrollerStatusChangeListener {
            when (it) {
                0 -> tt.setImageResource(R.mipmap.ic_near_map_see_mare)
                1 -> tt.setImageResource(R.mipmap.ic_near_map_see_mare_down)
                else -> {
                }
            }
        }
        // The receiver is registered before either load starts, so player events that arrive
        // during loading still reach it. The audio load must finish before initPlayList runs,
        // because that method reads mVoiceData.
        initPlaybackStatus()
        getExhibitionDetail()
        getAllExhibitAudio()
    }

    private fun getExhibitionDetail() {
        // The loading indicator is dismissed in both onSuccess and onError, so it never stays up
        // after the request ends.
        showLoading()
        HttpManager.exhibitionGetExplain(HttpSubsciber(object : HttpCallback<ExhibitionDetailBean>() {
            override fun onSuccess(t: ExhibitionDetailBean) {
                dissmissLoading()
                eg_name.text = t.eg_name
                type_name.text = t.type_name
                ext_group_date.text = t.ext_group_date
                ext_group_place.text = t.ext_group_place
                // Html.fromHtml strips the markup from the server text. The four leading spaces
                // indent the first line.
                content.text = "    " + Html.fromHtml(t.content.toString())
                ivDetail.loadRoundImage(this@GuidePlayDetailActivity, R.mipmap.ic_default_home_exhall, t.ext_group_image, 81, 108)
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                dissmissLoading()
            }
        }, lifecycle), mExhibitionId)
    }

    /**
     * True while sequence mode is on; in that mode each completed track advances to the next item
     * in mVoiceData.
     */
    private var mIsAllPlay = false
    /**
     * Assigned only when the audio list loads successfully, as a mutable copy that the order
     * button sorts in place.
     */
    lateinit var mVoiceData: MutableList<ExhibitAudio>
    /**
     * Sort direction flag. It starts true, so the first tap on the order button flips it and sorts
     * ascending by listen_num.
     */
    private var mIsDown = true
    /**
     * Position in mVoiceData of the last item started by a tap or by sequence play. The completed
     * broadcast advances it.
     */
    private var mPlayDataIndex = 0


    private val mVoiceAdapter = ExhibitionVoiceAdapterNew(R.layout.item_voice_main)

    /**
     * Stays null until initPlaybackStatus creates it; onDestroy unregisters the same instance.
     */
    private var mPlaybackStatus: PlaybackStatus? = null

    private fun initPlayList() {
        tv_all_play.setOnClickListener {
            // Ignores the tap when sequence mode is off, nothing is playing and the list is empty,
            // so mVoiceData[0] below is never read on an empty list.
            if (!mIsAllPlay && !HDExoPlayer.isPlaying() && mVoiceData.isEmpty()) return@setOnClickListener
            mIsAllPlay = !mIsAllPlay
            if (mIsAllPlay) {
                tv_all_play.text = "暂停播放"
                // If a track is already playing, switching to sequence mode just keeps it going;
                // the next completed broadcast moves on from mPlayDataIndex.
                if (HDExoPlayer.isPlaying()) {
                    showSort(false)
                } else {
                    // Resumes from mPlayDataIndex if it still points into the list, otherwise from
                    // the first item. For example, index 1 in a list of 3 plays item 1.
                    val audio = if (mPlayDataIndex <= mVoiceData.lastIndex) mVoiceData[mPlayDataIndex] else mVoiceData[0]
                    showSort(false)
                    playAuto(audio)
                }
            } else {
                tv_all_play.text = "继续播放"
                // Turning sequence mode off also stops the current track and clears the highlight.
                stopMusicPlay()
            }
        }

        tv_order.setOnClickListener {
            mIsDown = !mIsDown
            // The playing item is captured before sorting so its new position can be found
            // afterwards. It is only captured in sequence mode, because mPlayDataIndex matters
            // only there.
            val playing = if (mIsAllPlay) mVoiceData.getOrNull(mPlayDataIndex) else null
            if (mIsDown) {
                if (mVoiceData.size > 1) {
                    // Both sorts reorder mVoiceData in place and hand the same list back to the
                    // adapter. During automatic play mPlayDataIndex is recomputed afterwards, so
                    // it still refers to the same item.
                    mVoiceData.sortByDescending { it.listen_num }
                }
                mVoiceAdapter.setNewData(mVoiceData)
                showIsAllPlay(true)
            } else {
                if (mVoiceData.size > 1) {
                    mVoiceData.sortBy { it.listen_num }
                }
                mVoiceAdapter.setNewData(mVoiceData)
                showIsAllPlay(false)
            }
            if (playing != null) mPlayDataIndex = mVoiceData.indexOf(playing)
        }

        // When the player is already running, for example from an earlier screen, the list
        // highlights that track before its data is shown.
        if (HDExoPlayer.isPlaying()) {
            val trackId = HDExoPlayer.getCurrentTrackId()
            mVoiceAdapter.updatIsPlayingId(trackId)
        }

        rv_voice_play.layoutManager = LinearLayoutManager(this)
        rv_voice_play.adapter = mVoiceAdapter
        mVoiceAdapter.setNewData(mVoiceData)
        // Child-view taps toggle playback for that row. Track id −1 means no track is loaded
        // (stopMusicPlay sets it), so the branches below decide between starting a new track,
        // pausing the current one and resuming a paused one.
        mVoiceAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = mVoiceAdapter.data[position] as ExhibitAudio
            setShowTitle(data.exhibit_name)
            setShowIMG(data.list_img)
            // Found by identity in mVoiceData, so it stays correct whatever order the adapter
            // shows.
            mPlayDataIndex = mVoiceData.indexOf(data)
            val path = "https://api.guide.example/" + data.audio
            if (HDExoPlayer.isPlaying()) {
                // A different row while playing starts the new track. The same row while playing
                // pauses it.
                if (HDExoPlayer.getCurrentTrackId() != data.exhibit_id) {
                    mVoiceAdapter.updatIsPlayingId(data.exhibit_id, true)
                    HDExoPlayer.prepare(MusicTrack(data.exhibit_id, data.exhibit_name, path, -1, true), true)
                } else {
                    mVoiceAdapter.updatIsPlayingId(data.exhibit_id, false)

                    HDExoPlayer.pause()
                }
            } else {
                // Not playing but a track is loaded: the same row resumes from where it paused;
                // any other row prepares a fresh track.
                if (HDExoPlayer.getCurrentTrackId() != -1) {
                    if (HDExoPlayer.getCurrentTrackId() != data.exhibit_id) {
                        mVoiceAdapter.updatIsPlayingId(data.exhibit_id, true)
                        HDExoPlayer.prepare(MusicTrack(data.exhibit_id, data.exhibit_name, path, -1, true), true)
                    } else {
                        mVoiceAdapter.updatIsPlayingId(data.exhibit_id, true)
                        HDExoPlayer.play()
                    }
                } else {
                    mVoiceAdapter.updatIsPlayingId(data.exhibit_id, true)
                    HDExoPlayer.prepare(MusicTrack(data.exhibit_id, data.exhibit_name, path, -1, true), true)
                }
            }
        }
        // Tapping the row itself, rather than a child view, opens that exhibit's detail page and
        // leaves playback alone.
        mVoiceAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mVoiceAdapter.data[position] as ExhibitAudio
            ExhibitDetailActivity.start(this, data.exhibit_id)
        }
    }

    /**
     * Ends playback fully rather than just pausing. Resetting the current track id to −1 makes the
     * next tap on any row prepare its track again instead of resuming.
     */
    private fun stopMusicPlay() {
        HDExoPlayer.pause()
        mVoiceAdapter.updatIsPlayingId(-1, false)
        HDExoPlayer.setCurrentTrackId(-1)
        showSort(true)
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(mPlaybackStatus)
    }

    /**
     * Sets the order button's icon from the sort direction: the down icon for descending, the up
     * icon for ascending.
     */
    private fun showIsAllPlay(isDown: Boolean) {
        var drawable = if (isDown)  resources.getDrawable(R.mipmap.ic_about_down) else resources.getDrawable(R.mipmap.ic_about_up)
        // Bounds must be set before setCompoundDrawables, which draws the drawable at its bounds;
        // here they are its minimum size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_order.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Sets the sequence button's icon: true shows the play icon, used when stopped or paused;
     * false shows the pause icon, used while playing.
     */
    private fun showSort(isPlay: Boolean) {
        val drawable = if (isPlay) resources.getDrawable(R.mipmap.ic_about_play) else resources.getDrawable(R.mipmap.ic_about_pauce)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_all_play.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     *  Keeps the voice list and play controls in step with the player's broadcasts.
     */
    inner class PlaybackStatus : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.calvonex.player.listener.changed" -> {
                    // Only the playback position is shown; the duration extra is read but not
                    // used.
                    intent.extras?.getLong("duration")
                    // A missing position is shown as zero, formatted by
                    // ControllerUtil.stringForTime.
                    val position = intent.extras?.getLong("position") ?: 0L
                    mVoiceAdapter.updatePlayTime(ControllerUtil.stringForTime(position))
                }
                "com.calvonex.player.listener.error" -> {
                    Toast.makeText(this@GuidePlayDetailActivity, "播放失败", Toast.LENGTH_SHORT).show()
                }
                "com.calvonex.player.listener.completed" -> {
                    // In sequence mode the index moves on by one. Past the last item, sequence
                    // mode ends: with 3 items, finishing index 2 gives 3, which is greater than
                    // lastIndex 2, so playback stops.
                    if (mIsAllPlay) {
                        mPlayDataIndex += 1
                        if (mPlayDataIndex <= mVoiceData.lastIndex) {
                            val audio = mVoiceData[mPlayDataIndex]
                            playAuto(audio)
                        } else {
                            mIsAllPlay = false
                            stopMusicPlay()
                        }
                    } else {
                        stopMusicPlay()
                    }
                }
                "com.calvonex.player.listener.pause" -> {
                    tv_all_play.text = "继续播放"
                    mVoiceAdapter.updatIsPlayingId(-1, false)
                    showSort(true)
                }
                "com.calvonex.player.listener.play" -> {
                    // Highlights whatever track the player reports, so the list follows playback
                    // started from anywhere.
                    mVoiceAdapter.updatIsPlayingId(HDExoPlayer.getCurrentTrackId(), true)
                    tv_all_play.text = "暂停播放"
                    showSort(false)
                }
                else -> {
                }
            }
        }
    }

    private fun initPlaybackStatus() {
        val filter = IntentFilter()
        filter.addAction("com.calvonex.player.listener.changed")
        // The buffering action is registered but falls through to the empty else branch in
        // onReceive.
        filter.addAction("com.calvonex.player.listener.buffering")
        filter.addAction("com.calvonex.player.listener.error")
        filter.addAction("com.calvonex.player.listener.completed")
        filter.addAction("com.calvonex.player.listener.play")
        filter.addAction("com.calvonex.player.listener.pause")
        mPlaybackStatus = PlaybackStatus()
        registerReceiver(mPlaybackStatus, filter)
    }

    /**
     * Starts one item in sequence mode: it updates the title and image, highlights the row,
     * prepares the track from getAllPath, then reports the exhibit id to the server.
     */
    private fun playAuto(tpc: ExhibitAudio) {
        setShowTitle(tpc.exhibit_name)
        setShowIMG(tpc.list_img)
        mVoiceAdapter.updatIsPlayingId(tpc.exhibit_id)
        val path = getAllPath(tpc.audio)
        HDExoPlayer.prepare(MusicTrack(tpc.exhibit_id, tpc.exhibit_name, path, -1, true), true)
        submitAudioId(tpc.exhibit_id)
    }

    /**
     * Fire-and-forget report of the played exhibit id; both callbacks only defer to HttpCallback.
     */
    private fun submitAudioId(id: Int) {
        HttpManager.submitAudioId(HttpSubsciber(object : HttpCallback<List<Any>>() {
            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }

            override fun onSuccess(t: List<Any>) {
                super.onSuccess(t)
            }

        }, lifecycle), id)
    }

    private fun showShareDialog() {
        // Bottom sheet dimmed at 0.5 that closes on an outside tap; each action button below
        // dismisses it after acting.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_exhibit_share)
                .setConvertListener( object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val rl_root = holder.getView<LinearLayout>(R.id.rl_root)
                        holder.getView<ImageView>(com.calvonex.basic.R.id.close).setOnClickListener {
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.sharePic).setOnClickListener {
                            ExhibitPosterActivity.start(this@GuidePlayDetailActivity, ExhibitPosterActivity.TYPE_EXHIBITION, mExhibitionId)
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.shareLink).setOnClickListener {
                            // Animates the panel's translationY from its current value back to 0
                            // over 500 ms with deceleration, returning it to its resting position.
                            val translationY = rl_root.translationY
                            val animator = ObjectAnimator.ofFloat(rl_root, "translationY", translationY, 0f)
                            animator.duration = 500
                            animator.interpolator = DecelerateInterpolator()
                            animator.start()
                        }
                        holder.getView<TextView>(R.id.shareWX).setOnClickListener {
                            // Each share button passes getShareLink() to ShareTools.shareContent
                            // and toasts the first string the callback returns.
                            ShareTools.shareContent(mThirdPartyShare, PLATFORM_WB, "", "", getShareLink(), "", object : Callback<String> {
                                override fun call(vararg p0: String) {
                                    Toast.makeText(this@GuidePlayDetailActivity, p0[0], Toast.LENGTH_SHORT).show()
                                }
                            }, this@GuidePlayDetailActivity)
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.shareWXF).setOnClickListener {
                            ShareTools.shareContent(mThirdPartyShare, PLATFORM_WX, "", "", getShareLink(), "", object : Callback<String> {
                                override fun call(vararg p0: String) {
                                    Toast.makeText(this@GuidePlayDetailActivity, p0[0], Toast.LENGTH_SHORT).show()
                                }
                            }, this@GuidePlayDetailActivity)
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.shareQQ).setOnClickListener {
                            // This share also passes the exhibition name shown on screen, so it is
                            // empty until the detail request has filled eg_name.
                            ShareTools.shareContent(mThirdPartyShare, PLATFORM_QQ, eg_name.text.toString(), "", getShareLink(), eg_name.text.toString(), object : Callback<String> {
                                override fun call(vararg p0: String) {
                                    Toast.makeText(this@GuidePlayDetailActivity, p0[0], Toast.LENGTH_SHORT).show()
                                }
                            }, this@GuidePlayDetailActivity)
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.shareWB).setOnClickListener {
                            ShareTools.shareContent(mThirdPartyShare, PLATFORM_WX_CIRCLE, "", "", getShareLink(), "", object : Callback<String> {
                                override fun call(vararg p0: String) {
                                    Toast.makeText(this@GuidePlayDetailActivity, p0[0], Toast.LENGTH_SHORT).show()
                                }
                            }, this@GuidePlayDetailActivity)
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.copyLink).setOnClickListener {
                            CopyFile.copy(getShareLink(), this@GuidePlayDetailActivity)
                            Toast.makeText(this@GuidePlayDetailActivity, "已将链接复制至剪贴板", Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                        }
                    }
                })
                .setAnimStyle(R.style.FormBottomDialog_AnimationStyle)
                .setShowBottom(true)
                .setDimAmount(0.5f)
                .setOutCancel(true)
                .show(supportFragmentManager)
    }

    /**
     * Link for this exhibition, built from mExhibitionId. For example, id 12 ends the link with
     * eg_id=12.
     */
    fun getShareLink(): String {
        return "https://api.guide.example/api//exhibition/share_link/?p=a&eg_id=$mExhibitionId"
    }

    private fun getAllExhibitAudio() {
        HttpManager.getAllExhibitAudios(HttpSubsciber(object : HttpCallback<ExhibitAllAudioBean>(){
            override fun onSuccess(t: ExhibitAllAudioBean) {
                super.onSuccess(t)
                // toMutableList makes a separate list, so sorting mVoiceData does not reorder
                // t.list. The count label shows its size, and initPlayList runs only now that
                // mVoiceData is set.
                mVoiceData = t.list.toMutableList()
                tvRighta.text = "共${mVoiceData.size}条"
                initPlayList()
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }

        }, lifecycle), mExhibitionId, 1, 2000)
    }

    /**
     * Created on first share and then reused for every share from this activity.
     */
    val mThirdPartyShare: ThirdPartyShare by lazy { ThirdPartyShare() }

}
