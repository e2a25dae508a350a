/*
 * Shows a museum's floor maps as zoomable tile views, with markers for either the exhibitions or
 * one chosen service type, and plays the audio guide for a tapped exhibition. getData fetches a
 * ShowMapBean and fills datas, mapBeans and exhibitidatas, then initTab builds the type tabs and
 * draws floor 0. Tab selection sets currentPosition and the floor buttons set currentPos and
 * rebuild the tile view; both paths end in addMark, which filters by currentPosition and mapId. A
 * broadcast receiver registered in initUIData and unregistered in onDestroy passes player events
 * to the exhibition list adapter.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MapDialogAdapter
import com.calvonex.smart.gjbwg.adapter.MapGuideExhibitionAdapter
import com.calvonex.smart.gjbwg.adapter.MapServiceAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitionBeans
import com.calvonex.smart.gjbwg.bean.ExhibitionServiceBean
import com.calvonex.smart.gjbwg.bean.MapBean
import com.calvonex.smart.gjbwg.bean.Service
import com.calvonex.smart.gjbwg.bean.ShowMapBean
import com.calvonex.smart.gjbwg.qrcode.activity.CaptureActivity
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ac.home.SearchActivity
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout

import kotlinx.android.synthetic.main.activity_map.*

import org.jetbrains.anko.startActivity

class MapActivity : BaseActivity() {

    /**
     * Created and registered in initPlaybackStatus, and unregistered in onDestroy.
     */
    private var mPlaybackStatus: PlaybackStatus? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    /**
     * Created only in initTileview, so addMark and destroyTile rely on initTileview having run
     * first.
     */
    lateinit var tileView: TileView

    /**
     * Index into datas of the selected type tab: 0 is the exhibition entry and any higher index is
     * a service type.
     */
    var currentPosition = 0

    /**
     * map_id of the floor on screen, set by initTileview; addMark shows only points and
     * exhibitions with this id.
     */
    var mapId = 0

    lateinit var serviceAdapter: MapServiceAdapter

    /**
     * Entry 0 is the fixed exhibition entry added in getData and the rest follow show_type_list
     * order, so tab position i matches datas[i].
     */
    var datas: MutableList<ExhibitionServiceBean> = mutableListOf()

    var exhibitidatas: MutableList<ExhibitionBeans> = mutableListOf()

    var mapBeans: MutableList<MapBean> = mutableListOf()

    /**
     * Marker views currently on tileView, kept so that addMark can remove them before it adds the
     * next set.
     */
    var imgDatas: MutableList<View> = mutableListOf()

    lateinit var showMapBean: ShowMapBean

    lateinit var adapter: MapGuideExhibitionAdapter

    /**
     * Backing list of the exhibition adapter; a marker tap leaves exactly one exhibition in it.
     */
    var exhibitionList: MutableList<ExhibitionBeans> = mutableListOf()

    var serviceList: MutableList<Service> = mutableListOf()

    /**
     * Index into mapBeans of the floor on screen, kept apart from currentPosition, which tracks
     * the type tab.
     */
    var currentPos: Int = 0

    @SuppressLint("CheckResult")
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initPlaybackStatus()
        onClick()
        getData()
        // The four floor buttons map to mapBeans indexes 0 to 3; only a real change hides the list
        // and swaps the tile view, so checking the current floor again does nothing.
        linBottom.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.firstFloor -> {
                    if (currentPos != 0) {
                        reList.visibility = View.GONE
                        currentPos = 0
                        // The old view must be torn down first, because initTileview adds a new
                        // TileView to mapContent and reassigns the field.
                        destroyTile()
                        initTileview(currentPos)
                    }
                }
                R.id.secondFloor -> {
                    if (currentPos != 1) {
                        reList.visibility = View.GONE
                        currentPos = 1
                        destroyTile()
                        initTileview(currentPos)
                    }
                }
                R.id.thirdFloor -> {
                    if (currentPos != 2) {
                        reList.visibility = View.GONE
                        currentPos = 2
                        destroyTile()
                        initTileview(currentPos)
                    }
                }
                R.id.oneHundredFloor -> {
                    if (currentPos != 3) {
                        reList.visibility = View.GONE
                        currentPos = 3
                        destroyTile()
                        initTileview(currentPos)
                    }
                }
            }
        }
        // Toggles the guide audio for the tapped exhibition. Playing the same track pauses it, a
        // different track is prepared fresh whether or not something is playing, and the same
        // paused track is resumed. Example: track 7 is playing and row 7 is tapped, so the player
        // pauses and notifyPlay(7, false) clears its flag.
        adapter = MapGuideExhibitionAdapter(object : Callback<ExhibitionBeans> {
            override fun call(vararg beanss: ExhibitionBeans) {

                if (HDExoPlayer.isPlaying()) {//正在播放
                    if (HDExoPlayer.getCurrentTrackId() != beanss[0].eg_id) {//正在播放不是同个音频
                        HDExoPlayer.prepare(
                            MusicTrack(
                                beanss[0].eg_id,
                                beanss[0].eg_name,
                                beanss[0].audios,
                                -1, true
                            ), true
                        )
                        adapter.notifyPlay(beanss[0].eg_id, true)
                    } else {
                        HDExoPlayer.pause()
                        adapter.notifyPlay(beanss[0].eg_id, false)
                    }
                } else {//没有在播放

                    if (HDExoPlayer.getCurrentTrackId() != beanss[0].eg_id) {//没有在播放不是同个音频的
                        HDExoPlayer.prepare(
                            MusicTrack(
                                beanss[0].eg_id,
                                beanss[0].eg_name,
                                beanss[0].audios,
                                -1, true
                            ), true
                        )
                        adapter.notifyPlay(beanss[0].eg_id, true)
                    } else {
                        HDExoPlayer.play()
                        adapter.notifyPlay(beanss[0].eg_id, true)
                    }
                }
            }
        }, object : Callback<Int> {
            // The second callback ignores its values.
            override fun call(vararg t: Int?) {

            }
        })
        rvExhibiton.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rvExhibiton)
        // The adapter gets exhibitionList itself, which the marker click handler later refills and
        // hands back.
        adapter.setNewData(exhibitionList)

        serviceAdapter = MapServiceAdapter()
        rvService.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        serviceAdapter.bindToRecyclerView(rvService)
        serviceAdapter.setNewData(serviceList)
    }

    private fun onClick() {
        tvTitle.text = "地图导览"
        ivLeft.setOnClickListener {
            finish()
        }

        imgMore.setOnClickListener {
            showBottomDialog()
        }

        tvSearch.setOnClickListener {
            startActivity<SearchActivity>()
        }

        tvCap.setOnClickListener {
            startActivity<CaptureActivity>()
        }

        tvRoad.setOnClickListener {
            showRoadDialog()
        }

        // Closing the panel pauses playback only when the player service exists.
        tvClose.setOnClickListener {
            reList.visibility = View.GONE
            if (HDExoPlayer.mService!=null){
                HDExoPlayer.pause()
            }
        }

        tvDe.setOnClickListener {
            startActivity<SetDetailsActivity>()
        }

        // The switch writes AppConfig.isListen, and onResume sets the switch back from it.
        openSwitch.setOnCheckedChangeListener { _, isCheck ->
            AppConfig.isListen = isCheck
        }
    }

    /**
     * The exhibition entry goes into datas before the request, so it stays at index 0 whatever the
     * response holds. The loading view is dismissed in initTab on success and in onError on
     * failure.
     */
    private fun getData() {
        showLoading()
        datas.add(ExhibitionServiceBean(1, "展览"))
        HttpManager.getMapInfo(HttpSubsciber(object : HttpCallback<ShowMapBean>() {
            override fun onSuccess(t: ShowMapBean) {
                super.onSuccess(t)
                mapBeans.clear()
                showMapBean = t
                // One entry per show type is appended after the exhibition entry, in response
                // order.
                t.show_type_list.forEach {
                    datas.add(ExhibitionServiceBean(it.show_type_id, it.title))
                }
                mapBeans.addAll(showMapBean.map_list)
                exhibitidatas.addAll(showMapBean.exhibition_list)
                initTab()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                dissmissLoading()
            }
        }, lifecycle))
    }

    @SuppressLint("CheckResult")
    private fun initTab() {
        dissmissLoading()
        // The display count equals the number of tabs. The listener is set only after all tabs are
        // added.
        tabLayout.setxTabDisplayNum(datas.size)
        datas.forEach {
            tabLayout.newTab().apply {
                text = it.name
            }.also { tab -> tabLayout.addTab(tab) }
        }
        tabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab) {
                // Any non-zero tab is a service type: the exhibition list is hidden, and linRight
                // becomes invisible but keeps its space.
                currentPosition = tabLayout.selectedTabPosition
                if (currentPosition != 0) {
                    reList.visibility = View.GONE
                    linRight.visibility = View.INVISIBLE
                } else {
                    linRight.visibility = View.VISIBLE
                }
                addMark()
                val title = tab.text.toString()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab) {

            }
        })
        // Up to four floor labels are filled. Example: with two maps, tvFirst and tvSecond show
        // names, while tvThird and tvFourth get empty text and are gone. With no maps, all labels
        // are hidden and no tile view is built.
        if (!mapBeans.isNullOrEmpty()) {
            tvFirst.text = mapBeans[0].map_name
            tvSecond.text = if (mapBeans.size > 1) mapBeans[1].map_name else ""
            tvThird.text = if (mapBeans.size > 2) mapBeans[2].map_name else ""
            tvFourth.text = if (mapBeans.size > 3) mapBeans[3].map_name else ""
            tvSecond.visibility = if (mapBeans.size > 1) View.VISIBLE else View.GONE
            tvThird.visibility = if (mapBeans.size > 2) View.VISIBLE else View.GONE
            tvFourth.visibility = if (mapBeans.size > 3) View.VISIBLE else View.GONE

            initTileview(0)
        } else {
            tvFirst.visibility = View.GONE
            tvSecond.visibility = View.GONE
            tvThird.visibility = View.GONE
            tvFourth.visibility = View.GONE
        }
    }

    /**
     * mapId is set before addMark runs, because addMark filters markers by it.
     */
    private fun initTileview(position: Int) {
        mapId = mapBeans[position].map_id
        tileView = TileView(this)
        tileView.setSize(mapBeans[position].width, mapBeans[position].height)
        tileView.setSaveEnabled(true)
        // Scale runs from 0 to 2, and FIT mode below holds the lower end at the scale that fits
        // the map in the view.
        tileView.setScaleLimits(0.toFloat(), 2.toFloat())
        // Four detail levels, from full size down to one eighth, each read tiles from its own file
        // pattern under wp_map_path; TileView fills in the two %d values for each tile.
        tileView.addDetailLevel(
            1f, mapBeans[position].wp_map_path + "/1_1000_%d_%d.png"
        )
        tileView.addDetailLevel(
            0.5f, mapBeans[position].wp_map_path + "/1_500_%d_%d.png"
        )
        tileView.addDetailLevel(
            0.250f, mapBeans[position].wp_map_path + "/1_250_%d_%d.png"
        )
        tileView.addDetailLevel(
            0.125f, mapBeans[position].wp_map_path + "/1_125_%d_%d.png"
        )
        tileView.setBitmapProvider(
            HttpBitmapProviderWithPicasso()
        )

        tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
        // Starts fully zoomed out, which the FIT minimum turns into the whole map in view.
        tileView.scale = 0.toFloat()
        val iv = ImageView(this)
        Glide.with(this).load(mapBeans[position].wp_map_path + "/img.png").into(iv)
        // Added at index 0 so the whole-map image from img.png is drawn beneath the tiles and
        // markers.
        tileView.addView(iv, 0)

        // Markers are placed before the view is attached to mapContent.
        addMark()
        mapContent.addView(tileView)
    }

    /**
     * Removes the markers and background image, releases the tile view, then detaches it from
     * mapContent.
     */
    private fun destroyTile() {
        tileView.removeAllViews()
        tileView.destroy()
        mapContent.removeView(tileView)
    }

    /**
     * A bottom sheet with a three-column grid of all types. A choice takes effect only on confirm;
     * cancel or an outside tap discards it.
     */
    private fun showBottomDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_map_bottom)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    // Starts from the current tab, and notifyPosition below highlights that cell
                    // when the dialog opens.
                    var selectedPosition = currentPosition
                    holder.getView<ImageView>(R.id.imgCancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    holder.getView<TextViewBiao>(R.id.tvConfirm).setOnClickListener {
                        // The tab for the type chosen in the dialog is selected, which updates
                        // currentPosition, the panels and the markers, and the tab strip is moved to match.
                        tabLayout.getTabAt(selectedPosition)?.select()
                        tabLayout.setScrollPosition(selectedPosition, 0f, true)
                        dialog.dismiss()
                    }
                    val rvDialog = holder.getView<RecyclerView>(R.id.rvDialog)
                    rvDialog.layoutManager =
                        GridLayoutManager(this@MapActivity, 3)
                    val adapter = MapDialogAdapter()
                    adapter.bindToRecyclerView(rvDialog)
                    adapter.setNewData(datas)
                    adapter.notifyPosition(currentPosition)
                    adapter.onItemClickListener =
                            BaseQuickAdapter.OnItemClickListener { _, _, i ->
                                if (selectedPosition != i) {
                                    // Each tap in the grid records the choice and moves
                                    // the highlight there.
                                    selectedPosition = i
                                    adapter.notifyPosition(selectedPosition)
                                }
                            }
                }
            })
            .setShowBottom(true)
            .setHeight(380)
            .setMargin(0)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }

    /**
     * Rebuilds the markers for the current type tab and floor, removing the previous set first.
     * Service types show their point images at 45 by 60, and the exhibition tab shows inflated
     * exhibition cards at 158 by 228 that open the audio list when tapped.
     */
    fun addMark() {
        imgDatas.forEach {
            tileView.removeMarker(it)
        }
        imgDatas.clear()
        if (currentPosition != 0) {
            serviceList.clear()
            rvService.visibility = View.VISIBLE
            // Assumes some show type has the selected id; the first match supplies the service
            // row.
            serviceList.addAll(showMapBean.show_type_list.filter {
                it.show_type_id == datas[currentPosition].id
            }[0].type_list)
            serviceAdapter.setNewData(serviceList)
            showMapBean.show_type_list.filter {
                it.show_type_id == datas[currentPosition].id
            }.forEach {
                it.point_list.filter { it.map_id == mapId }.forEach {
                    val iv = ImageView(this)
                    Glide.with(this).load(it.img_a).apply(RequestOptions().override(45, 60)).into(iv)
                    imgDatas.add(iv)
                    // Anchors of -0.5 on both axes centre the marker on its point.
                    tileView.addMarker(iv, it.x, it.y, -0.5f, -0.5f)
                }
            }
        } else {
            rvService.visibility = View.GONE
            exhibitidatas.filter { it.map_id == mapId }.forEach {
                val view = layoutInflater.inflate(R.layout.item_poi_map, null)
                val iv = view.findViewById<ImageView>(R.id.img)
                Glide.with(this).load(it.img).apply(RequestOptions().override(158, 228)).into(iv)

                // A tap replaces the list content with this exhibition and shows the panel.
                view.setOnClickListener { _ ->
                    exhibitionList.clear()
                    exhibitionList.add(it)
                    adapter.setNewData(exhibitionList)
                    reList.visibility = View.VISIBLE
                }
                imgDatas.add(view)
                // Exhibition coordinates are converted to Double for addMarker.
                tileView.addMarker(view, it.x.toDouble(), it.y.toDouble(), -0.5f, -0.5f)
            }
        }
        // The text panel is refreshed after each marker rebuild, so it follows the tab.
        showTxt()
    }

    private fun showRoadDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_map_road)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.setOnClickListener(R.id.imgBack, View.OnClickListener {
                        dialog.dismiss()
                    })
                }
            })
            .setMargin(5)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }

    /**
     * The exhibition tab hides the phone and message views. A service type shows the message of
     * its matching show type, and shows the phone only when it is not blank. tvDe stays gone in
     * both cases.
     */
    private fun showTxt() {
        if (currentPosition == 0) {
            tvTel.visibility = View.GONE
            tvDetails.visibility = View.GONE
            tvDe.visibility = View.GONE
        } else {
            tvDetails.visibility = View.VISIBLE
            tvTel.visibility = View.VISIBLE
            tvDe.visibility = View.GONE
            showMapBean.show_type_list.forEach {
                if (datas[currentPosition].id == it.show_type_id) {
                    tvTel.visibility = if (!it.phone.isNullOrBlank()) View.VISIBLE else View.GONE
                    tvDetails.text = it.msg
                    tvTel.text = it.phone
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()

        // Set to 2 on every resume.
        AppConfig.roadType = 2
        openSwitch.isChecked = AppConfig.isListen
    }

    override fun onPause() {
        super.onPause()
        // The exhibition list panel is always closed when the screen leaves the foreground.
        reList.visibility = View.GONE
    }


    /**
     * Six player actions are registered, though onReceive has no branch for buffering.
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

    override fun onDestroy() {
        super.onDestroy()
        // The tile view is destroyed only if it was built, since an empty map list never creates
        // it.
        unregisterReceiver(mPlaybackStatus)
        HDExoPlayer.pause()
        if (::tileView.isInitialized) {
            destroyTile()
        }
    }

    /**
     * An inner class, so that it can reach the activity's exhibition adapter.
     */
    inner class PlaybackStatus : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            when (intent.action) {
                "com.calvonex.player.listener.changed" -> {
                    // Missing extras count as 0; both values are cut to Int for the progress
                    // display.
                    val duration = intent.extras?.getLong("duration") ?: 0L
                    val current = intent.extras?.getLong("position") ?: 0L

                    adapter.notifyTime(
                        ControllerUtil.stringForTime(current),
                        ControllerUtil.stringForTime(duration),
                        current.toInt(), duration.toInt()
                    )
                }

                "com.calvonex.player.listener.error" -> {
                    Toast.makeText(this@MapActivity, "播放失败", Toast.LENGTH_SHORT).show()
                }

                "com.calvonex.player.listener.pause" -> {
                    // Pause and play only redraw all rows, so each row re-reads the player state.
                    adapter.notifyDataSetChanged()
                }

                "com.calvonex.player.listener.play" -> {
                    adapter.notifyDataSetChanged()
                }

                "com.calvonex.player.listener.completed" -> {
                    // Clears the play and end flags of the finished track, then resets the current
                    // id to -1. A later tap on the same exhibition then no longer matches the
                    // current id, so it prepares the track again instead of resuming it.
                    adapter.notifyPlay(HDExoPlayer.getCurrentTrackId(), false)
                    adapter.notifyEnd(HDExoPlayer.getCurrentTrackId(), false)
                    HDExoPlayer.setCurrentTrackId(-1)
                }
            }
        }


    }
}
