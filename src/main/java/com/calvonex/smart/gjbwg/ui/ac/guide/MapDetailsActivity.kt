/*
 * Shows an exhibition map as a zoomable tiled image with exhibit markers, and plays the audio
 * guide for the exhibit currently selected. initUIData wires the controls and calls getData. When
 * getData succeeds, it fills mVoiceData, builds the TileView through initTileview and prepares the
 * first exhibit's audio. curPlayPos is the shared index read by the previous and next buttons,
 * marker taps, text panels and zoom listener. Each zoom end maps the scale to a marker level that
 * decides which exhibits show and how large they are, while one reused big pin marks the current
 * exhibit. Player state arrives as broadcasts handled by PlaybackStatus, and a changed beacon
 * number from BleObserver sends a position request.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.library.ble.BleManager
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.observer.OnBleChangeListener
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MapVoiceAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailsBean
import com.calvonex.smart.gjbwg.bean.MapExhibitBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.tool.DpToPx
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smartguide.szsbwg.d.tools.MyDefaultCalculateFactory
import com.calvonex.smartguide.szsbwg.d.tools.MyDefaultConfigFactory
import com.jaeger.library.StatusBarUtil
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout
import com.privilin.sdk.locate.PriviLin

import kotlinx.android.synthetic.main.activity_map_details.*
import org.jetbrains.anko.startActivity

/**
 * Implements OnBleChangeListener so BleObserver can deliver beacon updates while the activity is
 * registered between onResume and onPause; only onNumChange acts on them.
 */
class MapDetailsActivity : BaseActivity(), OnBleChangeListener {

    override fun onBeaconsChange(beacons: MutableList<PriviLin>?) {
    }

    /**
     * Both adapters are handed the same mVoiceData list object, so rv and rvNone show the same
     * exhibits and both are notified together throughout the class.
     */
    internal lateinit var adapter: MapVoiceAdapter
    internal lateinit var adapterNone: MapVoiceAdapter

    /**
     * Created only inside the permission-granted callback, so it stays null when a permission is
     * declined or askPermission throws.
     */
    private var bleManager: BleManager? = null

    /**
     * The big pin's layout, inflated once by addBigMark and then reused; while it is null no pin
     * has been placed yet.
     */
    var view: View? = null//大头针布局

    var imageBig: ImageView? = null
    var tvBig: TextView? = null

    /**
     * Exhibits in the order the server returns them; curPlayPos indexes into this list, and every
     * marker, list row and detail text is built from it.
     */
    internal var mVoiceData: MutableList<MapExhibitBean> = ArrayList()

    internal var exhibitionId = 0//展览ID
    /**
     * Index into mVoiceData read by setText and the click handlers; getData resets it to 0 when it
     * falls outside the list.
     */
    internal var curPlayPos = 0//当前展品

    private var mPlaybackStatus: PlaybackStatus? = null//播放广播

    /**
     * Starts at 2 to match the addMark(2) call made when the map is first built.
     */
    internal var currentScale = 2//当前比例大小 1中间，2稍微大，3大，4更大,5最大
    private var playSpeed = 1F

    var isShow = true
    /**
     * Last beacon number acted on; it starts at 0, so a first report of beacon 0 sends no request.
     */
    var preNum: Int = 0

    /**
     * Track length in whole seconds, taken from the last "changed" broadcast.
     */
    private var mTotalTime = 1
    private var fromId = 1
    private var route_id = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_map_details
    }

    override fun initUIData() {

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        bottom.visibility = View.GONE

        rv.layoutManager = LinearLayoutManager(this)
        rvNone.layoutManager = LinearLayoutManager(this)
        adapter = MapVoiceAdapter()
        adapterNone = MapVoiceAdapter()
        adapter.bindToRecyclerView(rv)
        adapterNone.bindToRecyclerView(rvNone)
        adapter.setNewData(mVoiceData)
        adapterNone.setNewData(mVoiceData)

        // The route id and type are stored, but the map request in getData reads
        // AppConfig.roadType and AppConfig.roadId instead.
        route_id = intent.getIntExtra(ROADID, 0)
        fromId = intent.getIntExtra(TYPE, 1)

        // Any exception from askPermission is swallowed, leaving bleManager null while the rest of
        // the setup still runs.
        try {
            askPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION

            ) {
                //all permissions already granted or just granted
                bleManager = BleManager(
                    this,
                    5000,
                    1000,
                    true,
                    MyDefaultConfigFactory(false),
                    MyDefaultCalculateFactory(false)
                )
            }.onDeclined {
                Toast.makeText(this, "请授予本应用权限", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {

        }

        imgShow.visibility = View.GONE
        textView15.visibility = View.GONE
        textView16.visibility = View.GONE
        textView26.visibility = View.GONE
        imageView8.visibility = View.GONE
        textView25.visibility = View.GONE
        // Registered here and unregistered in onDestroy; the two calls must stay paired for the
        // receiver's lifetime to match the activity's.
        initPlaybackStatus()//初始化广播
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }
        adapterNone.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = ""
        // Defaults to 1 when the extra is missing.
        exhibitionId = intent.getIntExtra(EXHIBITIONID, 1)

        getData(exhibitionId)
        tvClose.setOnClickListener {
            bottom.visibility = View.GONE
        }
        tvNoneClose.setOnClickListener {
            conNone.visibility = View.GONE
        }
        tvSpeed.setOnClickListener {
            // Cycles 0.75 → 1 → 1.5 → 0.75; exact float comparison holds because playSpeed only
            // ever takes these literal values. From the start value of 1, the first tap shows
            // "X1.5".
            if (playSpeed == 0.75f) {
                playSpeed = 1F
            } else if (playSpeed == 1F) {
                playSpeed = 1.5F
            } else if (playSpeed == 1.5F) {
                playSpeed = 0.75F
            }
            tvSpeed.text = "X$playSpeed"
            HDExoPlayer.setSpeed(playSpeed)
        }
        imgShow.setOnClickListener {

            // Toggles the list and then picks the icon from the list's new visibility, so the icon
            // always matches what is shown.
            rv.visibility = if (rv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (rv.visibility == View.VISIBLE)
                imgShow.setImageResource(R.mipmap.icon_map_list_hide)
            else
                imgShow.setImageResource(R.mipmap.icon_map_list_enter)
        }
        imageView8.setOnClickListener {
            rvNone.visibility = if (rvNone.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (rvNone.visibility == View.VISIBLE)
                imageView8.setImageResource(R.mipmap.icon_map_list_hide)
            else
                imageView8.setImageResource(R.mipmap.icon_map_list_enter)
        }
        rePlay.setOnClickListener {
            // 重新播放当前展品的语音
            if (mVoiceData.isNotEmpty() && !mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                // Guarded by both the non-empty check and the audio check; unlike the navigation
                // buttons, it passes true as the second prepare argument.
                HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id,mVoiceData[curPlayPos].exhibit_name,mVoiceData[curPlayPos].audio,-1,true), true)
            }
        }
        imgFormer.setOnClickListener {
            // At index 0 only a toast is shown; otherwise the index moves back, and the pin, texts
            // and panel follow it.
            if (curPlayPos > 0) {
                curPlayPos--
                removeBigMark()
                addBigMark(mVoiceData[curPlayPos])
                setText()

                // Exhibits without audio get the text-only panel conNone instead of the player
                // panel, and no track is prepared, so the earlier track stays current in the
                // player.
                if (mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                    bottom.visibility = View.GONE
                    conNone.visibility = View.VISIBLE
                } else {
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    bottom.visibility = View.VISIBLE
                    conNone.visibility = View.GONE
                    // The second prepare argument and the play icon both come from isListenSet(),
                    // keeping the icon in step with that setting.
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id,mVoiceData[curPlayPos].exhibit_name,mVoiceData[curPlayPos].audio,-1,true), isListenSet())
                    imgPlay.setImageResource(if (isListenSet()) R.mipmap.icon_map_play else R.mipmap.icon_map_pause)
                }
                // Marks the player's current track id in both lists; when the new exhibit has no
                // audio, this is still the earlier track.
                adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
            } else {
                Toast.makeText(this, "已经是第一个了", Toast.LENGTH_SHORT).show()
            }
        }
        imgNext.setOnClickListener {
            if (curPlayPos < mVoiceData.size - 1) {
                // The upper bound is size - 1, so on an empty list this branch is skipped and only
                // the toast shows; addBigMark below takes the old pin off before placing the new
                // one.
                curPlayPos++
                addBigMark(mVoiceData[curPlayPos])
                imgPlay.setImageResource(R.mipmap.icon_map_play)
                setText()
                if (mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                    bottom.visibility = View.GONE
                    conNone.visibility = View.VISIBLE
                } else {
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    bottom.visibility = View.VISIBLE
                    conNone.visibility = View.GONE
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id,mVoiceData[curPlayPos].exhibit_name,mVoiceData[curPlayPos].audio,-1,true), isListenSet())
                    imgPlay.setImageResource(if (isListenSet()) R.mipmap.icon_map_play else R.mipmap.icon_map_pause)
                }
                adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
            } else {
                Toast.makeText(this, "已经是最后一个了", Toast.LENGTH_SHORT).show()
            }
        }

        imgDetails.setOnClickListener {

            // Opens the detail screen for the exhibit at curPlayPos; tvNoneContent and
            // tvNoneDetails below open the same screen.
            ExhibitDetailActivity.start(this, mVoiceData[curPlayPos].exhibit_id)
        }
        tvNoneContent.setOnClickListener {
            ExhibitDetailActivity.start(this, mVoiceData[curPlayPos].exhibit_id)
        }
        tvNoneDetails.setOnClickListener {
            ExhibitDetailActivity.start(this, mVoiceData[curPlayPos].exhibit_id)
        }
        tvCurrent.setOnClickListener {
            // Skips back 15 seconds; tvTotal below skips forward by the same amount.
            dealTime(false)
        }
        tvTotal.setOnClickListener {
            dealTime(true)
        }
        seekBar.setOnSeekBarChangeListener { }
    }

    /**
     * Small markers added by addMark, kept so removeMark can take each one off the map before
     * another level is drawn.
     */
    private val viewData = ArrayList<View>()

    /*初始化tileView*/
    private fun initTileview(with: Int, height: Int, path: String, routeImg: String) {

        // A new TileView is built per successful load; destroyTile and onDestroy release it and
        // null the field.
        tileView = TileView(this)
        tileView!!.setSize(with, height)

        tileView!!.setSaveEnabled(true);

        // set the bounds within which pan and zoom can occur
        tileView!!.setScaleLimits(0F, 3F);

        // Each detail level loads tiles from its own file pattern, with the two %d slots filled by
        // tile column and row; the levels 1, .5, .25 and .125 let the view fetch coarser tiles
        // when zoomed out.
        tileView!!.addDetailLevel(1f, "$path/1_1000_%d_%d.png")

        tileView!!.addDetailLevel(.5f, "$path/1_500_%d_%d.png")

        tileView!!.addDetailLevel(.25f, "$path/1_250_%d_%d.png")

        tileView!!.addDetailLevel(.125f, "$path/1_125_%d_%d.png")


        tileView!!.setBitmapProvider(HttpBitmapProviderWithPicasso())

        // FIT stops zooming out past the scale at which the whole map fits, so the 0 passed to
        // setScale next ends at that fitting scale, not at zero.
        tileView!!.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)

        tileView!!.setScale(0F)


        // One full image is added at child index 0 so it sits beneath the tiles and shows while
        // they load.
        val iv = ImageView(this)
        Glide.with(this).load("$path/img.png").into(iv)
        tileView!!.addView(iv, 0)
        // Level 2 matches the initial value of currentScale.
        addMark(2)
        frameLayout.addView(tileView!!)

        if (mVoiceData.size > 0) {
            // The 200 ms delay lets the new view lay out before it centres on the first exhibit at
            // scale 0.8; the list is checked again because it may have been cleared by then.
            tileView!!.postDelayed({
                if (!mVoiceData.isNullOrEmpty()) {
                    tileView!!.slideToAndCenterWithScale(mVoiceData[0].x, mVoiceData[0].y, .8f)
                    addBigMark(mVoiceData[0])
                }
            }, 200)
        }

        tileView!!.addZoomPanListener(object : ZoomPanLayout.ZoomPanListener {
            override fun onZoomEnd(scale: Float, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
                // Maps the final zoom scale to a marker level: below 0.6 gives 1, below 1.2 gives
                // 2, below 1.8 gives 3, below 2.4 gives 4, and anything else gives 5. Markers are
                // rebuilt only when the level changes, so zooming from 1.0 to 1.1 stays at level 2
                // and redraws nothing.
                if (scale < 0.6) {
                    if (currentScale != 1) {
                        removeMark()
                        addMark(1)
                    }
                } else if (scale < 1.2) {
                    if (currentScale != 2) {
                        removeMark()
                        addMark(2)
                    }
                } else if (scale < 1.8) {
                    if (currentScale != 3) {
                        removeMark()
                        addMark(3)

                    }
                } else if (scale < 2.4) {
                    if (currentScale != 4) {
                        removeMark()
                        addMark(4)
                    }
                } else {
                    if (currentScale != 5) {
                        removeMark()
                        addMark(5)

                    }
                }
                // The pin is placed again after each zoom because its anchor depends on the
                // current level.
                if (!mVoiceData.isNullOrEmpty() && curPlayPos != -1) {
                    addBigMark(mVoiceData[curPlayPos])
                }

            }

            override fun onPanBegin(x: Int, y: Int, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
            }

            override fun onPanEnd(x: Int, y: Int, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
            }

            override fun onPanUpdate(x: Int, y: Int, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
            }

            override fun onZoomBegin(scale: Float, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
            }

            override fun onZoomUpdate(scale: Float, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
            }
        })

    }

    /*
    道路
     */
    private fun addRoad(path: String) {

    }

    /*
    语音弹框
     */
    private fun showListenDialog() {

    }

    override fun onResume() {
        super.onResume()
        // Beacon callbacks arrive only while the activity is in the foreground, since onPause
        // unregisters.
        BleObserver.registerBleChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        BleObserver.unregisterBleChangeListener(this)
    }

    /*
     * 初始化广播
     * */
    private fun initPlaybackStatus() {
        // 注册广播
        val intent = IntentFilter().apply {
            // "buffering" is registered but has no branch in onReceive, so it changes nothing.
            addAction("com.calvonex.player.listener.changed")
            addAction("com.calvonex.player.listener.buffering")
            addAction("com.calvonex.player.listener.error")
            addAction("com.calvonex.player.listener.completed")
            addAction("com.calvonex.player.listener.play")
            addAction("com.calvonex.player.listener.pause")
        }
        mPlaybackStatus = PlaybackStatus()
        registerReceiver(mPlaybackStatus, intent)
    }

    /*
    监听播放状态
     */
    inner class PlaybackStatus : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            when (intent.action) {
                "com.calvonex.player.listener.changed" -> {
                    // Position and duration arrive in milliseconds. Positions up to 1000 leave the
                    // bar alone; above that, 100 ms is added before dividing, so 1500 shows 1 s
                    // and 1950 shows 2 s.
                    var curPosition = intent.extras?.getLong("position") ?: 0L
                    if (curPosition > 1000) {
                        seekBar.setmCurrentTime(((curPosition.toInt() + 100) / 1000))
                    }
                    var totalTime = intent.extras?.getLong("duration") ?: 0L
                    // A missing duration gives 0; for example, 93500 ms becomes 93.
                    mTotalTime = totalTime.toInt() / 1000
                    seekBar.setmTotalTime(mTotalTime)
                }
                "com.calvonex.player.listener.completed" -> {
                    adapter.changePlay(HDExoPlayer.getCurrentTrackId(), false)
                    adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), false)
                    imgPlay.setImageResource(R.mipmap.icon_map_pause)
                    seekBar.setmCurrentTime(0)
                    // Setting the track id to -1 makes dealTime ignore skip taps until another
                    // track is prepared.
                    HDExoPlayer.setCurrentTrackId(-1)
                }
                "com.calvonex.player.listener.error" -> {
                    Toast.makeText(this@MapDetailsActivity, "播放失败", Toast.LENGTH_SHORT).show()
                }
                "com.calvonex.player.listener.pause" -> {

                    // The play and pause branches only refresh the rows and the icon:
                    // icon_map_pause is shown while paused and icon_map_play while playing.
                    adapter.notifyDataSetChanged()
                    adapterNone.notifyDataSetChanged()
                    imgPlay.setImageResource(R.mipmap.icon_map_pause)
                }
                "com.calvonex.player.listener.play" -> {

                    adapter.notifyDataSetChanged()
                    adapterNone.notifyDataSetChanged()
                    imgPlay.setImageResource(R.mipmap.icon_map_play)
                }
            }
        }
    }

    /*
    获取数据
    1、播放展品列表
    2、滚动到第一个展品
     */
    fun getData(exhibitionId: Int) {
        // The loader is dismissed on both the success and error paths.
        showLoading()
        val subscribe = HttpSubsciber(object : HttpCallback<ExhibitionDetailsBean>() {
            override fun onSuccess(t: ExhibitionDetailsBean) {
                super.onSuccess(t)
                // New exhibits are appended, not swapped in, and curPlayPos is reset to 0 if it no
                // longer points inside the list.
                mVoiceData.addAll(t.exhibit_list)
                if (curPlayPos >= mVoiceData.size) curPlayPos = 0
                adapter.setNewData(mVoiceData)
                adapterNone.setNewData(mVoiceData)
                //获取地图
                tvTitle.text = t.title
                // The map is built only after mVoiceData is filled, because initTileview draws its
                // markers from the list.
                initTileview(t.width, t.height, t.wp_map_path, t.route_img)

                if (!mVoiceData.isNullOrEmpty()) {
                    if (mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                        bottom.visibility = View.GONE
                        conNone.visibility = View.VISIBLE
                    } else {
                        bottom.visibility = View.VISIBLE
                        conNone.visibility = View.GONE
                        // The bar's total is set from audio_time before any broadcast arrives;
                        // this first prepare passes false and shows the pause icon.
                        seekBar.setmTotalTime(mVoiceData[curPlayPos].audio_time.toInt())
                        imgPlay.setImageResource(R.mipmap.icon_map_pause)
                        HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id,mVoiceData[curPlayPos].exhibit_name,mVoiceData[curPlayPos].audio,-1,true), false)

                    }
                    tvName.text = mVoiceData[curPlayPos].exhibit_name
                    setText()
                    adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                    adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                }
                dissmissLoading()

            }

            override fun onError(vararg msg: String) {
                dissmissLoading()
                super.onError(*msg)
            }
        }, lifecycle)
        // Road type and id come from AppConfig, not from the intent extras.
        HttpManager.getMapDetails(subscribe, exhibitionId, AppConfig.roadType, AppConfig.roadId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered first, so no later broadcast touches views that are being
        // torn down.
        unregisterReceiver(mPlaybackStatus)
        // Clearing each adapter's data before notifying empties both recycler views.
        adapter.data.clear()
        adapterNone.data.clear()
        adapterNone.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
        // removeAllViews and then destroy release the markers, background image and tiles before
        // the reference is dropped.
        tileView?.let {

            tileView?.removeAllViews();
            tileView?.destroy();

        }
        tileView = null

        frameLayout.removeAllViews()

        mVoiceData.clear()
        System.gc()
    }

    /*添加标记  比例尺 1中间，2稍微大，3大，4极大,5超大*/
    fun addMark(scale: Int) {


        // 15 dp converted to pixels; it is used only for the anchor at levels 4 and 5.
        val mImageSize = DpToPx.dip2px(this, 15f)

        //列表添加标记
        this.currentScale = scale
        for (bean in mVoiceData) {
            // An exhibit shows only when its show_leve is at most the current level, so zooming in
            // adds exhibits: at level 1 only exhibits with show_leve ≤ 1 appear.
            if (bean.show_leve <= currentScale) {

                val view = this.layoutInflater.inflate(R.layout.map_poi, null)

                val imageView = view.findViewById<ImageView>(R.id.poiImg)
                val textView = view.findViewById<TextView>(R.id.poiTv)
                textView.text = bean.exhibit_name
                when {
                    // Level 1 shows the placeholder with no name; levels 2–3 show the exhibit icon
                    // at 67×75 with no name; levels 4–5 show the icon at 89×100 with the name
                    // visible.
                    scale < 2 -> {
                        Glide.with(this).load("")
                            .apply(com.bumptech.glide.request.RequestOptions().override(23, 25)
                                .placeholder(R.mipmap.ic_map_none_poi)).into(imageView)
                        textView.visibility = View.GONE
                        // Anchors are fractions of the marker's width and height, so -0.5, -1.0
                        // puts the bottom centre of the marker on the exhibit's point.
                        tileView!!.addMarker(view, bean.x, bean.y, -.5f, -1.0f)
                    }

                    scale < 4 -> {
                        Glide.with(this).load(bean.icon_img).apply(com.bumptech.glide.request.RequestOptions()
                                .override(60 + 7, 65 + 10)).into(imageView)
                        textView.visibility = View.GONE
                        tileView!!.addMarker(view, bean.x, bean.y, -.5f, -1.0f)
                    }
                    else -> {
                        Glide.with(this).load(bean.icon_img)
                            .apply(com.bumptech.glide.request.RequestOptions().override(60 + 29, 65 + 35))
                            .into(imageView)
                        textView.visibility = View.VISIBLE
                        // With the name label visible, the vertical anchor becomes
                        // -100/(mImageSize+100); for an mImageSize of 30 px, that is about -0.77
                        // of the marker height.
                        tileView!!.addMarker(view, bean.x, bean.y, -.5f, -100f / (mImageSize + 100).toFloat())
                    }
                }

                view.setOnClickListener {
                    // 点击标记切换到对应展品
                    curPlayPos = mVoiceData.indexOf(bean)
                    addBigMark(bean)
                    setText()
                }
                viewData.add(view)
            }

        }

        // The big pin is raised after the small markers are added, so it stays drawn on top of
        // them.
        view?.bringToFront()
        imageBig?.bringToFront()
    }

    /*
    大头针标注
     */
    fun addBigMark(sampleBean: MapExhibitBean) {

        //大头针
        val mImageSize = DpToPx.dip2px(this, 15f)
        // Only one pin exists: later calls take it off the map before placing it at the new
        // exhibit.
        if (view != null) {
            removeBigMark()
        } else {
            view = this.layoutInflater.inflate(R.layout.map_poi, null)
            imageBig = view!!.findViewById(R.id.poiImg)
            tvBig = view!!.findViewById(R.id.poiTv)

        }
        tvBig?.visibility = View.INVISIBLE
        imageBig?.let { Glide.with(this).load(sampleBean.icon_img).apply(com.bumptech.glide.request.RequestOptions().override(89 + 44, 100 + 50)).into(it) }
        // Below level 4 the pin is centred on the point; at levels 4–5 it uses
        // -150/(mImageSize+155), for example -150/185 ≈ -0.81 when mImageSize is 30 px.
        if (currentScale < 4) tileView?.addMarker(view, sampleBean.x, sampleBean.y, -.5f, -.5f)
        else tileView?.addMarker(view, sampleBean.x, sampleBean.y, -.5f, -150f / (mImageSize + 155).toFloat())

    }

    fun removeBigMark() {
        // Removes only the big pin; the small markers stay on the map.
        tileView?.removeMarker(view)
    }

    fun removeMark() {
        for (viewM in viewData) {
            tileView?.removeMarker(viewM)
        }
        // Cleared so a later removeMark does not repeat removals of markers that are already gone.
        viewData.clear()
    }

    /*
        设置标题和详情
         */
    fun setText() {
        // Reads mVoiceData at curPlayPos, so it needs a loaded list and an index within it.
        tvName.text = mVoiceData[curPlayPos].exhibit_name
        tvNoneName.text = mVoiceData[curPlayPos].exhibit_name
        tvNoneTime.text = mVoiceData[curPlayPos].years
        // The four leading spaces indent the first line of the description.
        tvNoneContent.text = "    " + mVoiceData[curPlayPos].content
        Glide.with(this).load(mVoiceData[curPlayPos].list_img).into(imageView4)
        Glide.with(this).load(mVoiceData[curPlayPos].list_img).into(imgNone)
    }

    fun frameTo(x: Double, y: Double) {
        try {
            // Posting onto the view's queue runs the slide after pending layout; the 1500 ms
            // duration stays set on the view for later animations, and both try blocks swallow any
            // exception.
            tileView?.post {
                try {
                    tileView?.apply {
                        setAnimationDuration(1500)
                        slideToAndCenter(x, y)
                    }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    /*
    快进或快退15秒
     */
    private fun dealTime(isTimeFront: Boolean) {
        val duration = HDExoPlayer.getDuration()
        // Returns early once the completed broadcast has set the id to -1; the duration is read
        // before this check.
        if (HDExoPlayer.getCurrentTrackId() == -1)return

        val position = HDExoPlayer.getPosition()

        var cur: Long
        if (isTimeFront) {
            // Forward skips clamp to the duration and backward skips clamp to 0: from 10000 ms on
            // a 20000 ms track, forward seeks to 20000 and shows 20, while back seeks to 0.
            cur = position + 15000
            if (cur <= duration) {
                HDExoPlayer.seekTo(cur)
            } else {
                HDExoPlayer.seekTo(duration)
                cur = duration
            }
        } else {
            cur = position - 15000
            if (cur >= 0) {
                HDExoPlayer.seekTo(cur)
            } else {
                HDExoPlayer.seekTo(0)
                cur = 0
            }
        }
        // The bar shows whole seconds of the clamped target, not a position read back from the
        // player.
        seekBar.setmCurrentTime((cur.toInt() / 1000))
    }

    /*
    获取坐标位置
     */
    private fun getPosition(bluenum: Int) {
        // The answer names the exhibit and its exhibition; the callback centres the map on it
        val subsciber = HttpSubsciber(MapDetailsPositionCallback(this), lifecycle)
        // The beacon number is sent as its decimal string.
        HttpManager.getPosition(subsciber, bluenum.toString())
    }

    companion object {

        /**
         * Keys for the three extras read in initUIData; openActivity fills all three.
         */
        val EXHIBITIONID = "MapDetailsActivity.EXHIBITIONID"
        val ROADID = "MapDetailsActivity.ROADID"
        val TYPE = "MapDetailsActivity.TYPE"

        fun openActivity(context: Context, exhibitionId: Int, roadId: Int, type: Int) {
            context.startActivity<MapDetailsActivity>(
                    EXHIBITIONID to exhibitionId,
                    ROADID to roadId,
                    TYPE to type
            )
        }
    }

    /**
     * Null before the map is built and after destroyTile or onDestroy.
     */
    internal var tileView: TileView? = null

    /**
     * Empties both lists and removes the map from frameLayout; unlike onDestroy, it leaves the
     * receiver and beacon listener registered.
     */
    fun destroyTile() {
        if (!adapter.data.isNullOrEmpty()) {

            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        if (!adapterNone.data.isNullOrEmpty()) {

            adapterNone.data.clear()
            adapterNone.notifyDataSetChanged()
        }
        tileView?.let {

            tileView?.removeAllViews();
            tileView?.destroy();

        }
        frameLayout.removeView(tileView)
        tileView = null
    }

    override fun onNumChange(num: Int, rssi: Int, dis: Double) {
        // Only a change of beacon number sends a request, so repeated reports of the same beacon
        // do nothing.
        if (preNum != num) {
            preNum = num
            getPosition(preNum)
        }
    }

}
