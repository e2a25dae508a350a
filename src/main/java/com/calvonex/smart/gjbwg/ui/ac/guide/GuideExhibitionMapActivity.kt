/*
 * Shows one exhibition's tiled map with exhibit markers, two exhibit lists and an audio panel that
 * all drive the shared HDExoPlayer. getData loads the exhibit list and map info, refills
 * mVoiceData (the one list both adapters show), rebuilds the TileView and prepares the track at
 * curPlayPos. Zooming maps the scale to a marker level that decides which exhibits get markers and
 * how large they are, and addBigMark adds one larger marker for the selected exhibit on top.
 * Player progress and state come back as broadcasts to PlaybackStatus, which is registered in
 * initUIData and unregistered in onDestroy. Choosing another tab tears down the map and loads
 * again, and a changed beacon number from the BLE observer starts a position request.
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
import com.bumptech.glide.request.RequestOptions
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.library.ble.BleManager
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.observer.OnBleChangeListener
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.R.mipmap.icon_map_list_enter
import com.calvonex.smart.gjbwg.R.mipmap.icon_map_list_hide
import com.calvonex.smart.gjbwg.R.mipmap.icon_map_pause
import com.calvonex.smart.gjbwg.R.mipmap.icon_map_play
import com.calvonex.smart.gjbwg.adapter.MapVoiceAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailsBean
import com.calvonex.smart.gjbwg.bean.ExhibitionDisplayBean
import com.calvonex.smart.gjbwg.bean.MapExhibitBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DpToPx
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smartguide.szsbwg.d.tools.MyDefaultCalculateFactory
import com.calvonex.smartguide.szsbwg.d.tools.MyDefaultConfigFactory
import com.jaeger.library.StatusBarUtil
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout
import com.privilin.sdk.locate.PriviLin

import kotlinx.android.synthetic.main.activity_guide_exhibition_map.*
import org.jetbrains.anko.startActivity

/**
 * Registered with BleObserver only between onResume and onPause, so beacon callbacks reach this
 * activity only while it is in the foreground.
 */
class GuideExhibitionMapActivity : BaseActivity(), OnBleChangeListener {
    /**
     * Null until initTileview runs after the first successful load, and set back to null whenever
     * the map is torn down, so callers reach it through safe calls.
     */
    var tileView: TileView? = null
    /**
     * Created and registered by initPlaybackStatus; onDestroy unregisters it.
     */
    private var mPlaybackStatus: PlaybackStatus? = null
    /**
     * Assigned only when every requested permission is granted; otherwise it stays null.
     */
    var bleManager: BleManager? = null
    /**
     * Starts from the intent extra (default 1), changes when a different tab is chosen, and is
     * sent with every getMapExhibitionInfo request.
     */
    var exhibitionId = 0
    /**
     * Marker level from 1 to 5 last passed to addMark. onZoomEnd compares against it to skip
     * needless redraws, and addBigMark uses it to pick the big marker's anchor.
     */
    var currentScale = 0
    /**
     * Filled only once, on the first successful load; later reloads leave the tabs alone.
     */
    var bannerDatas: MutableList<ExhibitionDisplayBean> = mutableListOf()
    var currentTime = 0L
    /**
     * One list instance that is handed to both adapters and is cleared and refilled in place, so
     * positions from either list index it directly.
     */
    var mVoiceData: MutableList<MapExhibitBean> = arrayListOf()
    lateinit var adapter: MapVoiceAdapter
    lateinit var adapterNone: MapVoiceAdapter
    /**
     * Index into mVoiceData of the exhibit shown in the panels. Every access assumes it is below
     * mVoiceData.size, and getData puts it back to 0 when a reload shrinks the list.
     */
    var curPlayPos = 0
    var egId = 0
    /**
     * Cycles 0.75 → 1 → 1.5 → 0.75 on tvSpeed clicks; onResume reads it back from HDExoPlayer so
     * it matches the player.
     */
    private var playSpeed = 1.0f
    /**
     * Regular marker views added by addMark, kept so removeMark can take each one off the map; the
     * big marker is held separately in view.
     */
    private val viewData: MutableList<View> = mutableListOf()
    var isShow = true

    override fun getLayoutId(): Int = R.layout.activity_guide_exhibition_map

    override fun initUIData() {
        // Any exception from the permission request is swallowed, so the rest of the UI setup
        // still runs, and bleManager then stays null.
        try {
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) {
                //所有权限已经授权！
                bleManager = BleManager(this, 5000, 1000, true, MyDefaultConfigFactory(false), MyDefaultCalculateFactory(false))
            }.onDeclined {
                Toast.makeText(this, "请授予本应用权限", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
        }

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        // The audio panel stays hidden until a load finds audio for the current exhibit.
        bottom.visibility = View.GONE
        rv.layoutManager = LinearLayoutManager(this)
        rvNone.layoutManager = LinearLayoutManager(this)
        adapter = MapVoiceAdapter()
        adapterNone = MapVoiceAdapter()
        adapter.bindToRecyclerView(rv)
        adapterNone.bindToRecyclerView(rvNone)
        // Both adapters get the same mVoiceData, so the two lists always show the same exhibits in
        // the same order.
        adapter.setNewData(mVoiceData)
        adapterNone.setNewData(mVoiceData)
        // Four cases, keyed on player state and on whether the clicked exhibit's id equals the
        // current track id. A different exhibit moves the markers and prepares its audio. The same
        // exhibit pauses if playing and resumes if not. After a completion the track id is -1, so
        // clicking the same exhibit again prepares it anew rather than resuming. setText runs
        // first, so the text panels update in every case.
        adapter.setOnItemClickListener { _, _, position ->
            curPlayPos = position
            setText()
            if (HDExoPlayer.isPlaying()) {
                if (HDExoPlayer.getCurrentTrackId() != mVoiceData[position].exhibit_id) {
                    curPlayPos = position
                    removeMark()
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    // removeMark must come before addMark, else viewData would collect a second
                    // set of markers for the same exhibits.
                    addMark(currentScale)
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[position].exhibit_id, mVoiceData[position].exhibit_name, mVoiceData[position].audio, -1, true), true)
                    adapter.changePlay(mVoiceData[position].exhibit_id, true)
                } else {
                    HDExoPlayer.pause()
                    adapter.changePlay(mVoiceData[position].exhibit_id, false)
                }
            } else {
                if (HDExoPlayer.getCurrentTrackId() != mVoiceData[position].exhibit_id) {
                    curPlayPos = position
                    removeMark()
                    addMark(currentScale)
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[position].exhibit_id, mVoiceData[position].exhibit_name, mVoiceData[position].audio, -1, true), true)
                    adapter.changePlay(mVoiceData[position].exhibit_id, true)
                } else {
                    HDExoPlayer.play()
                    adapter.changePlay(mVoiceData[position].exhibit_id, true)
                }
            }
        }
        // Same four cases as the rv list, but only adapterNone's highlight is changed.
        adapterNone.setOnItemClickListener { _, _, position ->
            curPlayPos = position
            setText()
            if (HDExoPlayer.isPlaying()) {
                if (HDExoPlayer.getCurrentTrackId() != mVoiceData[position].exhibit_id) {
                    curPlayPos = position
                    removeMark()
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    addMark(currentScale)
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[position].exhibit_id, mVoiceData[position].exhibit_name, mVoiceData[position].audio, -1, true), true)
                    adapterNone.changePlay(mVoiceData[position].exhibit_id, true)
                } else {
                    HDExoPlayer.pause()
                    adapterNone.changePlay(mVoiceData[position].exhibit_id, false)
                }
            } else {
                if (HDExoPlayer.getCurrentTrackId() != mVoiceData[position].exhibit_id) {
                    curPlayPos = position
                    removeMark()
                    addMark(currentScale)
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[position].exhibit_id, mVoiceData[position].exhibit_name, mVoiceData[position].audio, -1, true), true)
                    adapterNone.changePlay(mVoiceData[position].exhibit_id, true)
                } else {
                    HDExoPlayer.play()
                    adapterNone.changePlay(mVoiceData[position].exhibit_id, true)
                }
            }
        }
        // Both ids fall back to 1 when the extra is missing.
        exhibitionId = intent.getIntExtra(EXHIBITION_ID, 1)
        egId = intent.getIntExtra(EG_ID, 1)
        tvTitle.text = intent.getStringExtra(EG_NAME)
        ivLeft.setOnClickListener { finish() }
        // The request is asynchronous, so mVoiceData is still empty when the listeners above are
        // set up.
        getData()
        initPlaybackStatus()
        tvClose.setOnClickListener {
            bottom.visibility = View.GONE
        }
        tvNoneClose.setOnClickListener {
            conNone.visibility = View.GONE
        }
        // If the speed read back from the player is none of the three values, no branch matches:
        // the text and setSpeed keep that value until it is changed elsewhere.
        tvSpeed.setOnClickListener {
            if (playSpeed == 0.75f) playSpeed = 1f
            else if (playSpeed == 1f) playSpeed = 1.5f
            else if (playSpeed == 1.5f) playSpeed = 0.75f
            tvSpeed.text = "X$playSpeed"
            HDExoPlayer.setSpeed(playSpeed)
        }
        // The icon follows the list: icon_map_list_hide while the list is visible,
        // icon_map_list_enter while it is gone.
        imgShow.setOnClickListener {
            rv.visibility = if (rv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (rv.visibility == View.VISIBLE)
                imgShow.setImageResource(icon_map_list_hide)
            else
                imgShow.setImageResource(icon_map_list_enter)
        }
        imageView8.setOnClickListener {
            rvNone.visibility = if (rvNone.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (rvNone.visibility == View.VISIBLE)
                imageView8.setImageResource(icon_map_list_hide)
            else
                imageView8.setImageResource(icon_map_list_enter)
        }
        rePlay.setOnClickListener(RePlayClickListener(this))
        imgPlay.setOnClickListener(GuideExhibitionMapPlayClickListener(this))
        // Steps back only while curPlayPos > 0. An exhibit without audio just switches to the
        // conNone panel and prepares nothing, so the player keeps its old track, and changePlay
        // below then highlights that still-loaded track.
        imgFormer.setOnClickListener {
            if (curPlayPos > 0) {
                curPlayPos -= 1
                removeMark()
                addMark(currentScale)
                setText()
                if (mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                    bottom.visibility = View.GONE
                    conNone.visibility = View.VISIBLE
                } else {
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    bottom.visibility = View.VISIBLE
                    conNone.visibility = View.GONE
                    // The prepare flag and the icon on the next line both come from isListenSet():
                    // when it is true, the icon is icon_map_play.
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id, mVoiceData[curPlayPos].exhibit_name, mVoiceData[curPlayPos].audio, -1, true), isListenSet())
                    imgPlay.setImageResource(if (isListenSet()) icon_map_play else icon_map_pause)
                }
                adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
            } else {

                Toast.makeText(this, "已经是第一个了", Toast.LENGTH_SHORT).show()
            }
        }
        // With an empty list, size - 1 is -1, so the check fails and only the toast appears.
        imgNext.setOnClickListener {
            if (curPlayPos < mVoiceData.size - 1) {
                curPlayPos += 1
                removeMark()
                addMark(currentScale)
                // This icon remains only in the no-audio branch; the audio branch below replaces
                // it.
                imgPlay.setImageResource(icon_map_play)

                setText()
                if (mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                    bottom.visibility = View.GONE
                    conNone.visibility = View.VISIBLE
                } else {
                    setShowTitle(mVoiceData[curPlayPos].exhibit_name)
                    setShowIMG(mVoiceData[curPlayPos].list_img)
                    bottom.visibility = View.VISIBLE
                    conNone.visibility = View.GONE
                    HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id, mVoiceData[curPlayPos].exhibit_name, mVoiceData[curPlayPos].audio, -1, true), isListenSet())
                    imgPlay.setImageResource(if (!isListenSet()) icon_map_pause else icon_map_play)
                }
                adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
            } else {
                Toast.makeText(this, "已经是最后一个了", Toast.LENGTH_SHORT).show()
            }
        }
        // This handler and the two below open details for the exhibit at curPlayPos, so they need
        // mVoiceData to be loaded.
        imgDetails.setOnClickListener {
            ExhibitDetailActivity.start(this, mVoiceData[curPlayPos].exhibit_id)
        }
        tvNoneContent.setOnClickListener {
            ExhibitDetailActivity.start(this, mVoiceData[curPlayPos].exhibit_id)
        }
        tvNoneDetails.setOnClickListener {
            ExhibitDetailActivity.start(this, mVoiceData[curPlayPos].exhibit_id)
        }
        // Tapping the elapsed time moves 15 s back; tapping the total time moves 15 s forward.
        tvCurrent.setOnClickListener {
            dealTime(false)
        }
        tvTotal.setOnClickListener {
            dealTime(true)
        }
    }

    /**
     * Also used to reload after a tab switch: the list is cleared and refilled, and curPlayPos is
     * kept while it is still inside the new list, else it goes back to 0.
     */
    internal fun getData() {
        HttpManager.getMapExhibitionInfo(HttpSubscriber(object : OnResultCallBack<ExhibitionDetailsBean> {
            override fun onError(errorCode: Int, errorMsg: String) {
                dissmissLoading()
            }

            override fun onSuccess(data: ExhibitionDetailsBean) {
                dissmissLoading()
                // Refills in place rather than assigning a new list, so both adapters and every
                // index into mVoiceData keep pointing at the same object.
                mVoiceData.clear()
                mVoiceData.addAll(data.exhibit_list)
                adapter.setNewData(mVoiceData)
                adapterNone.setNewData(mVoiceData)
                // Tabs are built only while bannerDatas is empty, that is on the first load;
                // tab-switch reloads keep the existing tabs and their listener.
                if (bannerDatas.isEmpty()) {
                    bannerDatas.clear()
                    bannerDatas.addAll(data.display_exhibition_list)
                    initBanner()
                }
                // A new TileView is built on every success; on a tab switch destroyTileview has
                // already removed the old one.
                initTileview(data.width, data.height, data.wp_map_path)
                // Example: with 10 exhibits and curPlayPos 7, a reload that returns 5 exhibits
                // puts curPlayPos at 0 before any indexing.
                if (curPlayPos >= mVoiceData.size) curPlayPos = 0
                if (mVoiceData.isNotEmpty()) {
                    if (!mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                        bottom.visibility = View.VISIBLE
                        conNone.visibility = View.GONE
                        imgPlay.setImageResource(icon_map_pause)
                        // Prepared with false here, whereas item clicks pass true.
                        HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id, mVoiceData[curPlayPos].exhibit_name, mVoiceData[curPlayPos].audio, -1, true), false)
                    } else {
                        bottom.visibility = View.GONE
                        conNone.visibility = View.VISIBLE
                    }
                    tvName.text = mVoiceData[curPlayPos].exhibit_name
                    setText()
                    // Highlights whatever track the player holds, which can belong to an earlier
                    // exhibit if the current one has no audio.
                    adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                    adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                    dissmissLoading()
                }
            }

        }, lifecycle), exhibitionId, 2, 0, egId)
    }

    override fun onResume() {
        super.onResume()
        playSpeed = HDExoPlayer.getCurrentSpeed()
        tvSpeed.text = "X$playSpeed"
        BleObserver.registerBleChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        BleObserver.unregisterBleChangeListener(this)
    }

    /**
     * Builds the map at the server's pixel size, with four detail levels whose URL templates
     * TileView fills in with a column and a row for each tile.
     */
    private fun initTileview(with: Int, height: Int, path: String) {
        tileView = TileView(this)
        tileView?.setSize(with, height)
        tileView?.setSaveEnabled(true)
        // With the FIT minimum mode, setScale(0) below starts at the smallest scale the limits
        // allow.
        tileView?.setScaleLimits(0f, 3f)
        tileView?.addDetailLevel(1f, "$path/1_1000_%d_%d.png")
        tileView?.addDetailLevel(0.5f, "$path/1_500_%d_%d.png")
        tileView?.addDetailLevel(0.25f, "$path/1_250_%d_%d.png")
        tileView?.addDetailLevel(0.125f, "$path/1_125_%d_%d.png")
        tileView?.setBitmapProvider(HttpBitmapProviderWithPicasso())
        tileView?.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
        tileView?.setScale(0.0f)
        // The whole-map img.png is added at child index 0, so it is drawn under the tiles and
        // markers.
        val izmageView = ImageView(this)
        Glide.with(this).load("$path/img.png").into(izmageView)
        tileView?.addView(izmageView, 0)
        // Level 2 matches the onZoomEnd band from 0.6 to 1.2, which holds the 0.8 scale used by
        // the slide below.
        addMark(2)
        frameLayout.addView(tileView as View)

        try {
            // After 200 ms, centres on the first exhibit at scale 0.8 and marks it big. It uses
            // index 0, not curPlayPos.
            tileView?.postDelayed({
                if (mVoiceData.isNotEmpty() && tileView != null) {
                    tileView?.slideToAndCenterWithScale(mVoiceData[0].x, mVoiceData[0].y, 0.8f)
                    addBigMark(mVoiceData[0])
                }
            }, 200)
            tileView?.addZoomPanListener(object : ZoomPanLayout.ZoomPanListener {
                override fun onPanBegin(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
                }

                override fun onPanEnd(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

                }

                override fun onPanUpdate(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

                }

                override fun onZoomBegin(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
                }

                // Example: a zoom ending at 1.5 falls in the 1.2–1.8 band, giving level 3; if
                // currentScale was already 3, the markers stay as they are.
                override fun onZoomEnd(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
                    // Map the zoom scale to a marker level 1..5 and redraw markers only when the level changes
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
                    } else if (currentScale != 5) {
                        removeMark()
                        addMark(5)
                    }
                    // The size check covers a curPlayPos left over from a longer list. The big
                    // marker is re-added on every zoom end so its anchor follows the new
                    // currentScale.
                    if (mVoiceData.isNotEmpty() && curPlayPos != -1) {
                        if (mVoiceData.isNotEmpty() && mVoiceData.size > curPlayPos) {
                            addBigMark(mVoiceData[curPlayPos])
                        }
                    }
                }

                override fun onZoomUpdate(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

                }

            })
        } catch (e: Exception) {
        }
    }

    /**
     * Sets currentScale first, then adds a marker for each exhibit whose show_leve is at most that
     * level; at level 2, exhibits with show_leve 1 or 2 appear. Levels below 2 use the
     * ic_map_none_poi placeholder at 23x25, levels 2–3 use icon_img at 67x75, and levels 4–5 use
     * icon_img at 89x100 with the name shown. An x anchor of -0.5 centres the view on the point,
     * and a y anchor of -1 puts its bottom edge on it.
     */
    fun addMark(scale: Int) {
        currentScale = scale
        if (tileView != null) {
            val poi = DpToPx.dip2px(this, 15f)
            for (i in mVoiceData.indices) {
                if (mVoiceData[i].show_leve <= currentScale) {
                    val mark = mVoiceData[i]
                    val view = layoutInflater.inflate(R.layout.map_poi, null)
                    val poiImg = view.findViewById<ImageView>(R.id.poiImg)
                    val poiTv = view.findViewById<TextView>(R.id.poiTv)
                    poiTv.text = mark.exhibit_name
                    if (scale < 2) {
                        Glide.with(this).load("").apply(RequestOptions().override(23, 25).placeholder(R.mipmap.ic_map_none_poi)).into(poiImg)
                        poiTv.visibility = View.GONE
                        tileView?.addMarker(view, mark.x, mark.y, -0.5f, -1f)
                    } else if (scale < 4) {
                        Glide.with(this).load(mark.icon_img).apply(RequestOptions().override(67, 75)).into(poiImg)
                        poiTv.visibility = View.GONE
                        tileView?.addMarker(view, mark.x, mark.y, -0.5f, -1f)
                    } else {
                        Glide.with(this).load(mark.icon_img).apply(RequestOptions().override(89, 100)).into(poiImg)
                        poiTv.visibility = View.VISIBLE
                        // With the name visible, the y anchor becomes -100/(100+poi); for example,
                        // poi = 45 px gives about -0.69 of the view's height.
                        tileView?.addMarker(view, mark.x, mark.y, -0.5f, -100f / (100 + poi))
                    }
                    view.setOnClickListener(MarkClickListener(mark, this, scale))
                    viewData.add(view)
                }
            }
        }
        // Keeps the big marker above the regular markers that were just added.
        view?.bringToFront()
        imageBig?.bringToFront()
    }

    /**
     * Does nothing while tileView is null; the big marker is left in place.
     */
    fun removeMark() {
        if (tileView != null) {
            for (i in viewData.indices) {
                tileView?.removeMarker(viewData[i])
            }
            viewData.clear()
        }
    }

    /**
     * One big-marker view, inflated on first use and then re-added for each selection.
     */
    var view: View? = null
    var imageBig: ImageView? = null
    var tvBig: TextView? = null
    /**
     * When the view already exists, it is taken off the map first so the single view is never
     * added twice. The name is INVISIBLE, not GONE, so it still takes its space in the view's
     * height. Below level 4 the marker is centred on the point (-0.5, -0.5); otherwise the y
     * anchor is -150/(155+poi), which is -0.75 for poi = 45 px.
     */
    fun addBigMark(exhibitBean: MapExhibitBean) {
        val poi = DpToPx.dip2px(this, 15f)
        if (view != null) {
            removeBigMark()
        } else {
            view = layoutInflater.inflate(R.layout.map_poi, null)
            imageBig = view!!.findViewById<ImageView>(R.id.poiImg)
            tvBig = view!!.findViewById<TextView>(R.id.poiTv)
        }
        tvBig?.visibility = View.INVISIBLE
        if (imageBig != null)
            Glide.with(this).load(exhibitBean.icon_img).apply(RequestOptions().override(133, 150)).into(imageBig!!)
        if (currentScale < 4) {
            tileView?.addMarker(view, exhibitBean.x, exhibitBean.y, -0.5f, -0.5f)
        } else {
            tileView?.addMarker(view, exhibitBean.x, exhibitBean.y, -0.5f, -150f / (155 + poi))
        }
    }

    /**
     * Only takes the view off the map; it stays inflated so addBigMark can reuse it.
     */
    fun removeBigMark() {
        tileView?.removeMarker(view)
    }

    /**
     * Tabs appear only when there is more than one display exhibition. The listener is attached
     * after the loop, so the select() call for the current exhibition does not start a reload.
     */
    private fun initBanner() {
        if (bannerDatas.size > 1) {
            tabLayout.setxTabDisplayNum(bannerDatas.size)
            for (it in bannerDatas) {
                val tab = tabLayout.newTab()
                tab.text = it.title
                tabLayout.addTab(tab)
                if (it.exhibition_id == exhibitionId) tab.select()
            }
            tabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: XTabLayout.Tab) {

                }

                override fun onTabUnselected(tab: XTabLayout.Tab) {
                }

                override fun onTabSelected(tab: XTabLayout.Tab) {
                    // Reselecting the current exhibition does nothing. A different one hides both
                    // panels, shows loading, and reloads through destroyTileview.
                    if (exhibitionId != bannerDatas[tab.position].exhibition_id) {
                        currentTime = System.currentTimeMillis()
                        showLoading()
                        bottom.visibility = View.GONE
                        conNone.visibility = View.GONE
                        exhibitionId = bannerDatas[tab.position].exhibition_id
                        destroyTileview()
                    }
                }
            })
        } else tabLayout.visibility = View.GONE
    }

    /**
     * Markers come off before the TileView is destroyed; the final getData builds a new map when
     * the load succeeds.
     */
    private fun destroyTileview() {
        if (tileView != null) {
            removeMark()
            removeBigMark()
            tileView?.removeAllViews()
            tileView?.destroy()
        }
        frameLayout.removeView(tileView)
        tileView = null
        getData()
    }

    /**
     * Last beacon number seen; it starts at 0, so a first report of 0 triggers no request.
     */
    var preNum: Int = 0
    override fun onBeaconsChange(beacons: MutableList<PriviLin>?) {

    }

    /**
     * Animates over 1500 ms on the map's message queue. A null tileView or any error in the slide
     * is swallowed, so the call then has no effect.
     */
    fun frameTo(x: Double, y: Double) {
        try {
            tileView!!.post {
                try {
                    tileView!!.setAnimationDuration(1500)
                    tileView!!.slideToAndCenter(x, y)
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Requests a position only when the beacon number changes; rssi and distance are not used.
     */
    override fun onNumChange(num: Int, rssi: Int, distance: Double) {
        if (preNum != num) {
            preNum = num
            getPosition(preNum)
        }
    }

    /**
     * Fills both the audio panel and the no-audio panel, so it needs curPlayPos to be valid in
     * mVoiceData.
     */
    fun setText() {
        tvName.text = mVoiceData[curPlayPos].exhibit_name
        tvNoneName.text = mVoiceData[curPlayPos].exhibit_name
        tvNoneTime.text = mVoiceData[curPlayPos].years
        tvNoneContent.text = mVoiceData[curPlayPos].content
        Glide.with(this).load(mVoiceData[curPlayPos].list_img).into(imageView4)
        Glide.with(this).load(mVoiceData[curPlayPos].list_img).into(imgNone)
    }

    /**
     * Track length in seconds, taken from the last progress broadcast.
     */
    private var mTotalTime: Int = 1

    //广播获取音频播放进度
    inner class PlaybackStatus : BroadcastReceiver() {
        /**
         * Progress broadcasts carry position and duration in ms. Position gets 100 ms added before
         * integer division, so 4950 ms shows as 5 s, and positions of 1000 ms or less leave the
         * bar unchanged. Completion clears highlights and the bar and sets the track id to -1,
         * which dealTime checks and item clicks compare against. The registered buffering action
         * has no branch and is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "com.calvonex.player.listener.changed" -> {
                    val mCurrentTime = intent.extras?.getLong("position") ?: 0
                    if (mCurrentTime > 1000) {
                        seekBar.setmCurrentTime((mCurrentTime.toInt() + 100) / 1000)
                    }
                    mTotalTime = (intent.extras?.getLong("duration") ?: 0).toInt() / 1000
                    seekBar.setmTotalTime(mTotalTime)
                }
                "com.calvonex.player.listener.completed" -> {
                    adapter.changePlay(HDExoPlayer.getCurrentTrackId(), false)
                    adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), false)
                    imgPlay.setImageResource(icon_map_pause)
                    seekBar.setmCurrentTime(0)
                    HDExoPlayer.setCurrentTrackId(-1)
                }
                "com.calvonex.player.listener.error" -> {
                    Toast.makeText(this@GuideExhibitionMapActivity, "播放失败", Toast.LENGTH_SHORT).show()
                }
                "com.calvonex.player.listener.pause" -> {
                    adapter.notifyDataSetChanged()
                    adapterNone.notifyDataSetChanged()
                }
                "com.calvonex.player.listener.play" -> {
                    adapter.notifyDataSetChanged()
                    adapterNone.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Unregisters the receiver that initPlaybackStatus registered, then empties both lists and
     * takes down the map.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mPlaybackStatus)
        adapter.data.clear()
        adapterNone.data.clear()
        adapterNone.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
        if (tileView != null) {
            removeMark()
            removeBigMark()
            tileView?.removeAllViews()
            tileView?.destroy()
            tileView = null
        }
        frameLayout.removeView(tileView)
        tileView = null
        frameLayout.removeAllViews()
        mVoiceData.clear()
        System.gc()

    }

    /**
     * These action strings must match the ones the player broadcasts, or PlaybackStatus receives
     * nothing.
     */
    private fun initPlaybackStatus() {
        val filter = IntentFilter()
        filter.addAction("com.calvonex.player.listener.changed")
        filter.addAction("com.calvonex.player.listener.buffering")
        filter.addAction("com.calvonex.player.listener.error")
        filter.addAction("com.calvonex.player.listener.completed")
        filter.addAction("com.calvonex.player.listener.play")
        filter.addAction("com.calvonex.player.listener.pause")
        mPlaybackStatus = PlaybackStatus()
        registerReceiver(mPlaybackStatus, filter)
    }

    /**
     * Sends the beacon number as a string; PositionCallback gets this activity.
     */
    private fun getPosition(blueNum: Int) {
        HttpManager.getPosition(HttpSubsciber(PositionCallback(this), lifecycle), blueNum.toString())
    }

    /**
     * Empties both lists and removes the map without reloading. Unlike destroyTileview, it does
     * not remove markers first.
     */
    fun destroyTile() {
        if (adapter.data.isNotEmpty()) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        if (adapterNone.data.isNotEmpty()) {
            adapterNone.data.clear()
            adapterNone.notifyDataSetChanged()
        }
        if (tileView != null) {
            tileView?.removeAllViews()
            tileView?.destroy()
        }
        frameLayout.removeView(tileView)
        tileView = null
    }

    /**
     * Loads through getMapDetails using AppConfig.roadType and roadId, and takes the title from
     * the response. It appends to mVoiceData without clearing it and leaves curPlayPos unchanged;
     * the parameter shadows the field, which stays the same.
     */
    fun getData(exhibitionId: Int) {
        showLoading()
        HttpManager.getMapDetails(HttpSubsciber(object : HttpCallback<ExhibitionDetailsBean>() {
            override fun onSuccess(t: ExhibitionDetailsBean) {
                super.onSuccess(t)
                dissmissLoading()
                mVoiceData.addAll(t.exhibit_list)
                adapter.setNewData(mVoiceData)
                adapterNone.setNewData(mVoiceData)
                tvTitle.text = t.title
                initTileview(t.width, t.height, t.wp_map_path)
                if (mVoiceData.isNotEmpty()) {
                    if (!mVoiceData[curPlayPos].audio.isNullOrBlank()) {
                        bottom.visibility = View.VISIBLE
                        conNone.visibility = View.GONE
                        imgPlay.setImageResource(icon_map_pause)
                        HDExoPlayer.prepare(MusicTrack(mVoiceData[curPlayPos].exhibit_id, mVoiceData[curPlayPos].exhibit_name, mVoiceData[curPlayPos].audio, -1, true), false)
                    } else {
                        bottom.visibility = View.GONE
                        conNone.visibility = View.VISIBLE
                    }
                    tvName.text = mVoiceData[curPlayPos].exhibit_name
                    setText()
                    adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                    adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                    dissmissLoading()
                }
            }

            override fun onError(vararg msg: String) {
                dissmissLoading()
                super.onError(*msg)

            }
        }, lifecycle), exhibitionId, AppConfig.roadType, AppConfig.roadId)
    }

    /**
     * Moves 15000 ms either way, clamped to the range 0 to duration. Example: from 10000 ms going
     * back gives 0, and from 50000 ms of 60000 going forward gives 60000. Returns early when the
     * track id is -1, as it is after a completion. The bar gets the result in seconds.
     */
    private fun dealTime(isTimeFront: Boolean) {
        var seekTime = 0L
        var moveTime = 15 * 1000L
        val totalTime = HDExoPlayer.getDuration()
        if (HDExoPlayer.getCurrentTrackId() == -1) return
        val currentTime = HDExoPlayer.getPosition()
        seekTime = if (isTimeFront) {
            if (currentTime + moveTime <= totalTime) {
                HDExoPlayer.seekTo(currentTime + moveTime)
                currentTime + moveTime
            } else {
                HDExoPlayer.seekTo(totalTime)
                totalTime
            }
        } else {
            if (currentTime - moveTime >= 0) {
                HDExoPlayer.seekTo(currentTime - moveTime)
                currentTime - moveTime
            } else {
                HDExoPlayer.seekTo(0)
                0L
            }
        }
        seekBar.setmCurrentTime((seekTime.toInt()) / 1000)
    }

    companion object {
        val EXHIBITION_ID = "Map_EXHIBITION_ID"
        val EG_ID = "MAP_EG_ID"
        val EG_NAME = "MAP_EG_NAME"
        /**
         * Puts the three values as extras under the keys above, which initUIData reads back.
         */
        fun openActivity(context: Context, exhibitionId: Int, eg_id: Int, eg_name: String) {
            context.startActivity<GuideExhibitionMapActivity>(
                EXHIBITION_ID to exhibitionId,
                EG_ID to eg_id,
                EG_NAME to eg_name
            )
        }
    }
}
