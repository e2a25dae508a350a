/*
 * Shows one exhibit group's audio guides as a paged list fetched from HttpManager, and drives the
 * shared HDExoPlayer from row taps and a play-all toggle. Player state comes back as broadcasts to
 * the inner receiver. The receiver updates the adapter's highlighted row and progress, and moves
 * sequential play on when a track completes. The receiver is registered at the start of initUIData
 * and unregistered in onDestroy. The list, sort and play-all listeners are only set up once the
 * first page has arrived.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.calvonex.basic.base.getAllPath
import com.calvonex.basic.base.showIMG
import com.calvonex.basic.base.showTitle
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Audio
import com.calvonex.smart.gjbwg.bean.ExhibitAllAudioBean
import com.calvonex.smart.gjbwg.bean.ExhibitAudio
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ExhibitionVoiceAdapterNew

import kotlinx.android.synthetic.main.activity_exhibition_voiceplay.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 展陈列表
 */
class ExhibitionVoicePlayActivity : BaseActivity() {

    /**
     * True while sequential play is on; the completed broadcast checks it to decide whether to
     * start the next row or stop.
     */
    private var mIsAllPlay = false
    /**
     * Position in mVoiceData of the row last started; it is set by a row tap and incremented on
     * completion, and can end one past lastIndex.
     */
    private var mPlayDataIndex = 0
    private lateinit var mPlaybackStatus: PlaybackStatus
    private var mTotalNum: Int = 0
    /**
     * Group id read from the launch intent, falling back to 1 when the extra is missing.
     */
    private val mEgId by lazy {
        intent.getIntExtra(VOICE_EG_ID, 1)
    }
    /**
     * Assigned only in showAllVoice, so every reader runs after the first page has loaded.
     */
    private lateinit var mVoiceData: MutableList<ExhibitAudio>

    companion object {
        val VOICE_EG_ID = "voice_eg_id"
        fun start(context: Context, groupId: Int) {
            AnkoInternals.internalStartActivity(context, ExhibitionVoicePlayActivity::class.java, arrayOf(VOICE_EG_ID to groupId))
        }
    }

    internal val mVoiceAdapter = ExhibitionVoiceAdapterNew(R.layout.item_voice_main)

    /**
     * The receiver is registered before the first page request, so broadcasts arriving during
     * loading are already handled.
     */
    override fun initUIData() {
        initPlaybackStatus()
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "语音讲解"
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.top_right))
        rv_voice_play.layoutManager = LinearLayoutManager(this)
        rv_voice_play.adapter = mVoiceAdapter
        getAllExhibitAudio()

    }

    /**
     * Re-syncs the highlighted row with the player, since playback may have changed while this
     * screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        mVoiceAdapter.updatIsPlayingId(HDExoPlayer.getCurrentTrackId(), HDExoPlayer.isPlaying())

    }

    /**
     * Sort direction of the order button, where true means most-listened first; the first tap
     * flips it to false and sorts ascending.
     */
    private var mIsDown = true
    private fun showAllVoice(datas: ExhibitAllAudioBean) {
        // Page 1 replaces the rows; later pages append to them.
        if (mPage == 1) {
            mVoiceAdapter.setNewData(datas.list)
        } else {
            mVoiceAdapter.addData(datas.list)
        }
        mVoiceData = mVoiceAdapter.data
        tvRight.text = "共" + datas.count + "条"
        // The listeners are set again after every page load, and each call replaces the previous
        // listener.
        tv_all_play.setOnClickListener {
            mIsAllPlay = !mIsAllPlay
            if (mIsAllPlay) {
                // If something is already playing, turning play-all on only changes the icon; the
                // next completion advances from mPlayDataIndex.
                if (HDExoPlayer.isPlaying()) {
                    showSort(false)
                } else {
                    // With no rows there is nothing to play, so the flag is turned back off.
                    if (mVoiceData.isEmpty()) {
                        mIsAllPlay = false
                        return@setOnClickListener
                    }
                    // Once sequential play has run past the last row, it starts again from the
                    // first.
                    val exhibitAudio = if (mPlayDataIndex <= mVoiceData.lastIndex)
                        mVoiceData[mPlayDataIndex]
                    else
                        mVoiceData[0]
                    showSort(false)
                    playAuto(exhibitAudio)
                }

            } else {
                stopMusicPlay()
            }
        }
        // Sorting reorders mVoiceData in place but leaves mPlayDataIndex as it is, so sequential
        // play continues from that position in the new order.
        tv_order.setOnClickListener {
            mIsDown = !mIsDown
            if (mIsDown) {
                if (mVoiceData.size > 1)
                    // o2 is compared before o1, giving descending listen_num.
                    mVoiceData.sortWith(Comparator { o1, o2 -> o2.listen_num.compareTo(o1.listen_num) })
                mVoiceAdapter.setNewData(mVoiceData)
                showIsAllPlay(true)
            } else {
                if (mVoiceData.size > 1)
                    mVoiceData.sortWith(Comparator { o1, o2 -> o1.listen_num.compareTo(o2.listen_num) })
                mVoiceAdapter.setNewData(mVoiceData)
                showIsAllPlay(false)

            }
        }
        if (HDExoPlayer.isPlaying()) {
            mVoiceAdapter.updatIsPlayingId(HDExoPlayer.getCurrentTrackId())
        }
        // Play/pause on a row: switch track if another is playing, pause if this one is playing,
        // resume if this track is loaded but paused, otherwise prepare it fresh.
        mVoiceAdapter.setOnItemChildClickListener { adapter, view, position ->
            val tpc = mVoiceAdapter.data[position]
            showTitle = tpc.exhibit_name
            showIMG = "https://audio-api.example" + tpc.list_img
            // Records the tapped row so a later play-all press starts from it.
            mPlayDataIndex = mVoiceData.indexOf(tpc)
            val src = "https://audio-api.example/" + tpc.audio
            if (HDExoPlayer.isPlaying()) {
                if (HDExoPlayer.getCurrentTrackId() != (tpc.exhibit_id)) {
                    mVoiceAdapter.updatIsPlayingId(tpc.exhibit_id, true)
                    HDExoPlayer.prepare(MusicTrack(tpc.exhibit_id, tpc.exhibit_name, src, -1, true), true)
                } else {
                    mVoiceAdapter.updatIsPlayingId(tpc.exhibit_id, false)
                    HDExoPlayer.pause()
                }
            } else {
                // A track id of -1 means no track is loaded, which is the state stopMusicPlay
                // leaves.
                if (HDExoPlayer.getCurrentTrackId() != -1) {
                    if (HDExoPlayer.getCurrentTrackId() != (tpc.exhibit_id)) {
                        mVoiceAdapter.updatIsPlayingId(tpc.exhibit_id, true)
                        HDExoPlayer.prepare(MusicTrack(tpc.exhibit_id, tpc.exhibit_name, src, -1, true), true)
                    }
                    else {
                        mVoiceAdapter.updatIsPlayingId(tpc.exhibit_id, true)
                        HDExoPlayer.play()
                    }
                } else {
                    mVoiceAdapter.updatIsPlayingId(tpc.exhibit_id, true)
                    HDExoPlayer.prepare(MusicTrack(tpc.exhibit_id, tpc.exhibit_name, src, -1, true), true)
                }

            }
        }
        // Tapping the row itself, rather than its child view, opens the exhibit detail.
        mVoiceAdapter.setOnItemClickListener { _, _, position ->
            val exhibit_id = mVoiceAdapter.data[position].exhibit_id
            ExhibitDetailActivity.start(this, exhibit_id)
        }
        // The page number is raised before the check. With page_count 3 and mPage at 3, the next
        // scroll makes it 4 and ends loading.
        mVoiceAdapter.setOnLoadMoreListener({
            rv_voice_play.postDelayed({
                mPage++
                if (mPage <= mTotalPage) {
                    getAllExhibitAudio()
                } else {
                    mVoiceAdapter.loadMoreEnd()
                }
            }, 500)
        }, rv_voice_play)

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mPlaybackStatus)
    }

    /**
     * Resetting the track id to -1 makes the next row tap prepare the track from scratch instead
     * of resuming it.
     */
    private fun stopMusicPlay() {
        HDExoPlayer.pause()
        mVoiceAdapter.updatIsPlayingId(-1, false)
        HDExoPlayer.setCurrentTrackId(-1)
        showSort(true)
    }


    /**
     * Despite its name, this sets the order button's arrow icon. The bounds are required because
     * setCompoundDrawables draws using the drawable's own bounds.
     */
    private fun showIsAllPlay(isDown: Boolean) {

        val drawable = if (isDown)
            resources.getDrawable(R.mipmap.ic_about_down)
        else
            resources.getDrawable(R.mipmap.ic_about_up)
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_order.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Sets the play-all button icon: true shows the play icon, false shows the pause icon.
     */
    private fun showSort(isPlay: Boolean) {
        val drawable = if (isPlay)
            resources.getDrawable(R.mipmap.ic_about_play)
        else
            resources.getDrawable(R.mipmap.ic_about_pauce)
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_all_play.setCompoundDrawables(drawable, null, null, null)
    }


    /**
     * These action strings must match the ones the player broadcasts, or the receiver never fires.
     */
    private fun initPlaybackStatus() {
        //定义IntenFilter对象
        val filter = IntentFilter()
        filter.addAction("com.calvonex.player.listener.changed")
        filter.addAction("com.calvonex.player.listener.buffering")
        filter.addAction("com.calvonex.player.listener.error")
        filter.addAction("com.calvonex.player.listener.completed")
        filter.addAction("com.calvonex.player.listener.play")
        filter.addAction("com.calvonex.player.listener.pause")
        //注册一个播放时的广播
        mPlaybackStatus = PlaybackStatus()
        registerReceiver(mPlaybackStatus, filter)
    }

    inner class PlaybackStatus : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.calvonex.player.listener.changed" -> {
                    //当播放状态发生改变的时候会回调
                    intent.extras?.getLong("duration")
                    // The position defaults to 0 when the intent has no extras, and is shown
                    // formatted as a time.
                    val progress = intent.extras?.getLong("position") ?: 0
                    //播放进度
                    mVoiceAdapter.updatePlayTime(ControllerUtil.stringForTime(progress))

                }
                "com.calvonex.player.listener.buffering" -> {
                }
                "com.calvonex.player.listener.error" -> {
                    // Only a toast is shown; the play-all flag and index are left as they were.
                    var message = "播放失败"
                    val toast = Toast.makeText(this@ExhibitionVoicePlayActivity, message, Toast.LENGTH_SHORT)
                    toast.show()
                }

                "com.calvonex.player.listener.completed" -> {
                    //当前歌曲播放完毕
                    if (mIsAllPlay) {
                        // Example: with 20 rows and the index at 19, it becomes 20, which is past
                        // lastIndex 19, so play-all ends. The next play-all press wraps to row 0.
                        mPlayDataIndex++
                        if (mPlayDataIndex <= mVoiceData.lastIndex) {
                            val exhibitAudio = mVoiceData[mPlayDataIndex]
                            playAuto(exhibitAudio)
                        } else {
                            mIsAllPlay = false
                            stopMusicPlay()
                        }
                    } else {
                        stopMusicPlay()
                    }
                }
                "com.calvonex.player.listener.play" -> {

                }
                "com.calvonex.player.listener.pause" -> {
                    // A pause from any source clears the highlight and shows the play icon, but
                    // leaves mIsAllPlay set.
                    showSort(true)
                    mVoiceAdapter.updatIsPlayingId(-1, false)
                }
            }
        }
    }

    /**
     * Highlights the row, loads the track from the path built by getAllPath, starts playback and
     * reports the exhibit id to the server.
     */
    private fun playAuto(tpc: ExhibitAudio) {
        mVoiceAdapter.updatIsPlayingId(tpc.exhibit_id)
        showTitle = tpc.exhibit_name
        val src = tpc.audio.getAllPath()
        HDExoPlayer.prepare(MusicTrack(tpc.exhibit_id, tpc.exhibit_name, src, -1, true), true)
        submitAudioId(tpc.exhibit_id)
    }

    /**
     * Sends the exhibit id to the server; both callbacks only pass through to HttpCallback, so the
     * result is not used here.
     */
    private fun submitAudioId(i: Int) {
        val subscriber = object : HttpCallback<List<Any>>() {
            override fun onSuccess(t: List<Any>) {
                super.onSuccess(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }
        HttpManager.submitAudioId(HttpSubsciber(subscriber, lifecycle), i)
    }

    /**
     * Requests the group's voice file list; both callbacks only pass through to HttpCallback.
     */
    private fun getAllVoiceFile() {
        val subscriber = object : HttpCallback<List<Audio>>() {
            override fun onSuccess(t: List<Audio>) {
                super.onSuccess(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }
        HttpManager.getAllExhibitionVoice(HttpSubsciber(subscriber, lifecycle), mEgId)
    }

    /**
     * The page index starts at 1 and mTotalPage comes from the server's page_count; each request
     * asks for mlimit rows.
     */
    private var mPage = 1
    private var mTotalPage = 1
    private val mlimit = 20
    internal fun getAllExhibitAudio() {
        val subscriber = object : HttpCallback<ExhibitAllAudioBean>() {
            override fun onSuccess(t: ExhibitAllAudioBean) {
                super.onSuccess(t)
                // The page count is stored before showAllVoice so the next load-more check sees
                // the current total.
                mTotalPage = t.page_count
                mTotalNum = t.count
                showAllVoice(t)
                if (mPage > 1) mVoiceAdapter.loadMoreComplete()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // After a failed load-more, the page number is rolled back so a retry asks for the
                // same page again.
                if (mPage > 1) {
                    mPage--
                    mVoiceAdapter.loadMoreFail()
                }
            }
        }
        HttpManager.getAllExhibitAudios(HttpSubsciber(subscriber, lifecycle), mEgId, mPage, mlimit)

    }

    override fun getLayoutId(): Int = R.layout.activity_exhibition_voiceplay
}
