/*
 * Shows the guide screen: a zoomable tiled museum map with tabs for exhibitions and service
 * categories, plus an exhibition list whose play buttons drive the shared HDExoPlayer. getData
 * loads map info, and initTab then builds one tab per entry in datas and up to four map buttons.
 * initTileview builds a TileView for one map, and addMark places markers for the current map and
 * tab. Two indexes steer everything: currentPos picks the map and currentPosition picks the tab.
 * Tab changes, map changes and zoom ends all clear the markers and call addMark, which reads
 * showMapBean, mapId and serviceType, so getData must succeed before any of them. A
 * BroadcastReceiver is registered only while the fragment is visible, and it mirrors player events
 * back into the exhibition list.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.isExhibition
import com.calvonex.basic.base.setExhibition
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MapGuideExhibitionAdapter
import com.calvonex.smart.gjbwg.adapter.MapServiceAdapter
import com.calvonex.smart.gjbwg.bean.ExhibitionBeans
import com.calvonex.smart.gjbwg.bean.ExhibitionServiceBean
import com.calvonex.smart.gjbwg.bean.MapBean
import com.calvonex.smart.gjbwg.bean.Service
import com.calvonex.smart.gjbwg.bean.ShowMapBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.tool.loadImage
import com.calvonex.smart.gjbwg.ui.ac.guide.GuideListActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.SetDetailsActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.WebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.SearchActivity
import com.calvonex.smart.gjbwg.ui.ac.home.TourGuideServiceActivity
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout

import kotlinx.android.synthetic.main.fragment_new_guide.*

import org.jetbrains.anko.startActivity

class GuideFragment : BaseFragment() {
    companion object {
        fun newInstance() = GuideFragment()
    }

    /**
     * Exhibition list shown in reList. Its first callback toggles audio for the tapped exhibition
     * and its second closes the list. Its data becomes a one-item list when a marker is tapped,
     * and it is cleared when the tab or the map changes.
     */
    lateinit var adapter: MapGuideExhibitionAdapter

    /**
     * Horizontal list of service types for the current non-exhibition tab. It is backed by
     * serviceList, which addMark rebuilds and prunes on every call.
     */
    lateinit var serviceAdapter: MapServiceAdapter
    /**
     * Start scale computed per map in initTileview. It is reused when recentring on a tab change
     * and as the size factor for markers drawn outside zoom events.
     */
    var currentScale: Float = 0.0f
    /**
     * Pixel size of the current map. Halving the width and the height gives the centre point used
     * for every recentring.
     */
    var currentWidth: Int = 0
    var currentHeight: Int = 0
    /**
     * Selected tab, used as an index into datas. 0 is the exhibition tab and every other value is
     * a show type.
     */
    var currentPosition: Int = 0
    /**
     * Selected map button (0..3), used as an index into mapBeans. It is compared with the checked
     * button so that picking the same map again rebuilds nothing.
     */
    var currentPos = 0
    var tileView: TileView? = null
    /**
     * map_id of the map on screen. addMark skips any point or exhibition whose map_id differs.
     */
    var mapId: Int = 0
    lateinit var showMapBean: ShowMapBean
    /**
     * Read only by hideANimation, which slides linRight back and resets this flag to false.
     */
    var isShow: Boolean = false

    /**
     * Tab models in tab order. Index 0 is a fixed exhibition entry with id 1, followed by one
     * entry per show type, so a tab position indexes straight into this list.
     */
    var datas: MutableList<ExhibitionServiceBean> = mutableListOf()

    /**
     * Every exhibition from the server, for all maps. addMark filters it by mapId.
     */
    var exhibitidatas = mutableListOf<ExhibitionBeans>()
    var mapBeans: MutableList<MapBean> = mutableListOf()
    var allMapBeans: MutableList<MapBean> = mutableListOf()

    /**
     * Counts calls to onSupportVisible. Only the first call (first becomes 1) recentres the map.
     */
    var first = 0
    private var mPlaybackStatus: PlaybackStatus? = null
    /**
     * Marker views currently on the TileView. They are kept so they can be removed before the next
     * set is added.
     */
    var imgDatas = mutableListOf<View>()

    var exhibitionList = mutableListOf<ExhibitionBeans>()
    /**
     * Shared with serviceAdapter, so addMark edits this list in place and then hands it back to
     * the adapter.
     */
    var serviceList = mutableListOf<com.calvonex.smart.gjbwg.bean.Service>()
    /**
     * type_id of the tapped service. -1 means no service is highlighted, so every service marker
     * uses the smaller size.
     */
    var serviceType = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Wires the header and the buttons, starts the map-info request, and binds both lists to their
     * RecyclerViews.
     */
    private fun initView() {
        cm_tv_title.text = "导览"
        cm_ic_search.setOnClickListener {
            _mActivity.startActivity<SearchActivity>()
        }
        onClick()
        getData()
        // A map button rebuilds the map only when it differs from currentPos. The steps run in
        // order: slide the panel back, record the index, destroy the old TileView, then build the
        // new one, so mapContent never holds two TileViews.
        linBottom.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.tvFirst -> {
                    if (currentPos != 0) {
                        hideANimation()
                        currentPos = 0
                        destroyTile()
                        initTileview(0)
                    }
                }
                R.id.tvSecond -> {
                    if (currentPos != 1) {
                        hideANimation()
                        currentPos = 1
                        destroyTile()
                        initTileview(1)
                    }
                }
                R.id.tvThird -> {
                    if (currentPos != 2) {
                        hideANimation()
                        currentPos = 2
                        destroyTile()
                        initTileview(2)
                    }
                }
                R.id.tvFourth -> {
                    if (currentPos != 3) {
                        hideANimation()
                        currentPos = 3
                        destroyTile()
                        initTileview(3)
                    }
                }
            }
        }

        // First callback, fired from an exhibition row. If isExhibition() is not 1 yet, the flag
        // is set and the track is prepared fresh. Otherwise a different track id always replaces
        // the current track, while the same id pauses when playing and resumes when paused. Every
        // branch tells the adapter which id now shows as playing.
        adapter = MapGuideExhibitionAdapter(object : Callback<ExhibitionBeans> {
            override fun call(vararg beanss: ExhibitionBeans) {
                setShowTitle(beanss[0].eg_name)
                setShowIMG(beanss[0].img)

                if (isExhibition() != 1) {
                    setExhibition(1)
                    HDExoPlayer.prepare(MusicTrack(beanss[0].eg_id, beanss[0].eg_name, beanss[0].audios, -1, true), true)
                    adapter.notifyPlay(beanss[0].eg_id, true)
                } else if (HDExoPlayer.isPlaying()) {
                    if (HDExoPlayer.getCurrentTrackId() != beanss[0].eg_id) {
                        HDExoPlayer.prepare(MusicTrack(beanss[0].eg_id, beanss[0].eg_name, beanss[0].audios, -1, true), true)
                        adapter.notifyPlay(beanss[0].eg_id, true)
                    } else {
                        HDExoPlayer.pause()
                        adapter.notifyPlay(beanss[0].eg_id, false)
                    }
                } else {
                    if (HDExoPlayer.getCurrentTrackId() != beanss[0].eg_id) {
                        HDExoPlayer.prepare(MusicTrack(beanss[0].eg_id, beanss[0].eg_name, beanss[0].audios, -1, true), true)
                        adapter.notifyPlay(beanss[0].eg_id, true)
                    } else {
                        HDExoPlayer.play()
                        adapter.notifyPlay(beanss[0].eg_id, true)
                    }
                }
            }

        }, object : Callback<Int> {
            // Second callback: hides the exhibition list and slides the side panel back.
            override fun call(vararg integers: Int?) {
                reList.visibility = View.GONE
                hideANimation()
            }

        })
        rvExhibiton.layoutManager = LinearLayoutManager(_mActivity)
        adapter.bindToRecyclerView(rvExhibiton)
        adapter.setNewData(exhibitionList)
        serviceAdapter = MapServiceAdapter()
        rvService.layoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        serviceAdapter.bindToRecyclerView(rvService)
        serviceAdapter.setNewData(serviceList)
        // Tapping a service sets serviceType and redraws, so markers of that type get the larger
        // 150x200 size.
        serviceAdapter.setOnItemClickListener { adapter, view, position ->
            serviceType = serviceList[position].type_id
            addMark(currentScale)
        }
    }

    private fun onClick() {
        imgMore.setOnClickListener { showBottomDialog() }
        tvSpeak.setOnClickListener { _mActivity.startActivity<TourGuideServiceActivity>() }
        tvDevice.setOnClickListener { WebActivity.openActivity(_mActivity, 2, "https://appapi.museum.example/api/text/dlqzl") }
        tvFollow.setOnClickListener {
            WebActivity.openActivity(
                _mActivity,
                2,
                "https://www.jianshu.com/p/3238a5afc21c"
            )
        }
        tvExhi.setOnClickListener { _mActivity.startActivity<GuideListActivity>() }
        tvRoad.setOnClickListener { showRoadDialog() }
        tvSearch.setOnClickListener { _mActivity.startActivity<com.calvonex.smart.gjbwg.ui.ac.guide.SearchActivity>() }
        tvDe.setOnClickListener { _mActivity.startActivity<SetDetailsActivity>() }
        // The switch writes AppConfig.isListen, and onResume copies the stored value back into the
        // switch.
        openSwitch.setOnCheckedChangeListener { _, isChecked -> AppConfig.isListen = isChecked }
        // Retry view. It reruns the whole request, and onSuccess clears every list before
        // refilling it.
        tvNoNet.setOnClickListener { getData() }

    }

    /**
     * Request is bound to the fragment lifecycle. On success all lists are cleared and refilled,
     * and showMapBean is assigned before initTab, because the tab, marker and text code all read
     * it.
     */
    private fun getData() {
        HttpManager.getMapInfo(HttpSubsciber(object : HttpCallback<ShowMapBean>() {
            override fun onSuccess(t: ShowMapBean) {
                tvNoNet.visibility = View.GONE
                super.onSuccess(t)
                linBottom.visibility = View.VISIBLE
                mapBeans.clear()
                allMapBeans.clear()
                datas.clear()
                exhibitidatas.clear()
                tabs.clear()
                showMapBean = t
                // Fixed first tab with id 1. Its position 0 is what every currentPosition == 0
                // check refers to.
                datas.add(ExhibitionServiceBean(1, "展览"))
                t.show_type_list.forEach { service ->
                    datas.add(ExhibitionServiceBean(service.show_type_id, service.title))
                }
                allMapBeans.addAll(showMapBean.map_list)
                mapBeans.addAll(showMapBean.map_list)
                exhibitidatas.addAll(showMapBean.exhibition_list)
                initTab()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // On failure only the retry view appears; the previous map and tabs stay as they
                // were.
                tvNoNet.visibility = View.VISIBLE
            }
        }, lifecycle))
    }

    /**
     * Tabs are added in datas order, so a selected tab position equals its datas index. The
     * listener below drives marker and text updates, and the map buttons are filled from mapBeans.
     */
    private fun initTab() {
        tabLayout.setxTabDisplayNum(datas.size)
        datas.forEach { bean ->
            val tab = tabLayout.newTab()
            tab.text = bean.name
            tabLayout.addTab(tab)
            tabs.add(tab)
        }
        tabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            // On each tab change, stores the new position, resets the selection, recentres the map
            // at currentScale and redraws the markers.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                currentPosition = tabLayout.selectedTabPosition
                // Service tabs close and empty the exhibition list. The exhibition tab shows the
                // side panel instead.
                if (currentPosition != 0) {
                    reList.visibility = View.GONE
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    hideANimation()
                } else {
                    linRight.visibility = View.VISIBLE
                }
                // A newly opened tab starts with no service highlighted.
                serviceType = -1
                tileView?.slideToAndCenterWithScale(
                    currentWidth / 2.0,
                    currentHeight / 2.0,
                    currentScale
                )
                showHide()
                addMark(currentScale)
                val t = tab.text.toString()
            }

            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }
        })

        // Up to four map buttons. For example, with 2 maps tvFirst and tvSecond show map names
        // while tvThird and tvFourth are gone, so no button can pick an index past the end of
        // mapBeans. The first map is then built.
        if (mapBeans.isNotEmpty()) {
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
     * Builds a fresh TileView for mapBeans[position]. The map buttons keep position below
     * mapBeans.size. It sets mapId and the size fields, registers tiles, adds markers, attaches
     * the view, and then recentres it.
     */
    private fun initTileview(position: Int) {
        if (mapBeans.size < 1) return
        tileView = TileView(_mActivity)
        mapId = mapBeans[position].map_id
        Glide.with(_mActivity).load(mapBeans[position].left_top_img).into(imgLeft)
        lefBig = mapBeans[position].left_top_img_big
        currentWidth = mapBeans[position].width
        currentHeight = mapBeans[position].height
        tileView!!.setSize(mapBeans[position].width, mapBeans[position].height)
        // Reduces to AppConfig.width / (width − 800). For example, AppConfig.width 1080 and a map
        // width of 4000 give 1080 × 4000 / 3200 = 1350, and 1350 / 4000 = 0.3375.
        currentScale = (AppConfig.width * mapBeans[position].width / (mapBeans[position].width - 800)).toFloat() / mapBeans[position].width
        tileView!!.setSaveEnabled(true)
        tileView!!.setScaleLimits(0f, 2f)
        // Four detail levels, each at half the scale of the one before. Each file pattern holds
        // two %d slots that TileView fills for every tile it requests.
        tileView!!.addDetailLevel(1f, mapBeans[position].wp_map_path + "/1_1000_%d_%d.png")
        tileView!!.addDetailLevel(0.5f, mapBeans[position].wp_map_path + "/1_500_%d_%d.png")
        tileView!!.addDetailLevel(0.25f, mapBeans[position].wp_map_path + "/1_250_%d_%d.png")
        tileView!!.addDetailLevel(0.125f, mapBeans[position].wp_map_path + "/1_125_%d_%d.png")
        // Tile images are fetched over HTTP through a Picasso-based provider.
        tileView!!.bitmapProvider = HttpBitmapProviderWithPicasso()
        tileView!!.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
        tileView!!.scale = currentScale
        // The map-wide img.png is inserted as child 0, so it is drawn beneath the TileView's other
        // layers.
        val imageView = ImageView(_mActivity)
        Glide.with(this)
            .load(mapBeans[position].wp_map_path + "/img.png")
            .into(imageView)
        tileView!!.addView(imageView, 0)
        addMark(currentScale)
        mapContent.addView(tileView)
        // Centring is posted with a 20 ms delay, so it runs after mapContent has taken the new
        // view.
        tileView!!.postDelayed({
            tileView!!.slideToAndCenterWithScale(
                currentWidth / 2.0,
                currentHeight / 2.0,
                currentScale
            )
        }, 20)
        tileView!!.addZoomPanListener(object : ZoomPanLayout.ZoomPanListener {
            // Only exhibition markers change size with scale, so only tab 0 redraws after a zoom
            // ends, using the new scale.
            override fun onZoomEnd(scale: Float, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
                Log.e("scale-------", scale.toString())
                if (currentPosition == 0) {
                    addMark(scale)
                }

            }

            override fun onPanEnd(x: Int, y: Int, origin: ZoomPanLayout.ZoomPanListener.Origination?) {}
            override fun onPanBegin(x: Int, y: Int, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
            }

            override fun onZoomUpdate(scale: Float, origin: ZoomPanLayout.ZoomPanListener.Origination?) {}
            override fun onZoomBegin(scale: Float, origin: ZoomPanLayout.ZoomPanListener.Origination?) {}

            override fun onPanUpdate(x: Int, y: Int, origin: ZoomPanLayout.ZoomPanListener.Origination?) {}


        })
    }

    /**
     * Clears the exhibition list, because its entries belong to the old map. It then strips the
     * markers and layers, destroys the TileView, detaches it and nulls the reference. This must
     * run before initTileview builds the replacement.
     */
    private fun destroyTile() {
        if (adapter.data.isNotEmpty()) {
            adapter.data.clear()
            adapter.notifyDataSetChanged();
        }
        tileView?.let {
            it.removeAllViews()
            it.destroy()
        }
        mapContent.removeView(tileView)
        tileView = null
    }

    /**
     * Registers a new receiver on every visibility, paired with the unregister in
     * onSupportInvisible.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        initPlaybackStatus()
        first++
        if (first < 2) {
            // Runs only on the first visibility. If data has not loaded yet, currentWidth and
            // currentHeight are still 0.
            frameTo((currentWidth / 2).toDouble(), (currentHeight / 2).toDouble())
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        _mActivity.unregisterReceiver(mPlaybackStatus)
    }

    /**
     * Bottom sheet 380 high, with no margin, that closes on an outside tap. Its content is set up
     * by BottomDialogConvertListener, which is given this fragment.
     */
    private fun showBottomDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_map_bottom)
            .setConvertListener(BottomDialogConvertListener(this))
            .setShowBottom(true)
            .setHeight(380)
            .setMargin(0)
            .setOutCancel(true)
            .show(_mActivity.supportFragmentManager)
    }

    // 移除地图上的标记，随后由addMark重新添加
    fun showHide() {
        imgDatas.forEach { tileView?.removeMarker(it) }
        imgDatas.clear()
    }

    /**
     * Redraws all markers for the current tab and map. scale sizes the exhibition markers only. It
     * ends by updating the info texts.
     */
    fun addMark(scale: Float) {
        // Removing the previous markers first keeps repeated calls from stacking markers.
        imgDatas.forEach {
            tileView!!.removeMarker(it)
        }
        imgDatas.clear()
        if (currentPosition != 0) {
            serviceList.clear()
            rvService.visibility = View.VISIBLE
            // Starts from every type of the show type that built this tab. datas was built from
            // the same show_type_list, so the [0] lookup finds that entry.
            serviceList.addAll(showMapBean.show_type_list.filter { it ->
                it.show_type_id == datas[currentPosition].id
            }[0].type_list)
            showMapBean.show_type_list.filter { it ->
                it.show_type_id == datas[currentPosition].id
            }.forEach {
                // Points of this show type that lie on the current map.
                val moreList = it.point_list.filter { ps ->
                    ps.map_id == mapId
                }
                // Collects the services that no point on this map uses, then removes them.
                // Example: types 3, 5 and 7 with points of types 3 and 7 on this map leave 3 and 7
                // in the list.
                val a = mutableListOf<Service>()
                serviceList.forEach { s ->
                    var remove = false
                    moreList.forEach { m ->
                        if (m.type_id.toInt() == s.type_id) {
                            remove = true
                        }
                    }
                    if (!remove) a.add(s)
                }
                if (a.isNotEmpty()) {
                    a.forEach { aa ->
                        serviceList.remove(aa)
                    }
                }
                serviceAdapter.setNewData(serviceList)
                it.point_list.forEach { ps ->
                    if (ps.map_id == mapId) {
                        // The highlighted type gets a 150x200 marker with the poi_bg placeholder,
                        // and the others get 120x160. Each marker shows ps.img_a, and a tap opens
                        // ps.img in a dialog.
                        if (serviceType == ps.type_id.toInt()) {
                            var imageView = ImageView(_mActivity)
                            val url = ps.img
                            loadImage(imageView, _mActivity, R.drawable.poi_bg, ps.img_a, 150, 200, 33, true)
                            imgDatas.add(imageView)
                            imageView.setOnClickListener { showIMG(url) }
                            // Anchor −0.5, −0.8 centres the marker horizontally and puts the point
                            // 80% of the way down its height.
                            tileView!!.addMarker(imageView, ps.x, ps.y, -0.5f, -0.8f)
                        } else {
                            var imageView = ImageView(_mActivity)
                            val url = ps.img
                            imgDatas.add(imageView)
                            loadImage(
                                imageView,
                                _mActivity,
                                R.mipmap.ic_default_home_exhall,
                                ps.img_a,
                                120,
                                160,
                                33,
                                true
                            )
                            imageView.setOnClickListener { showIMG(url) }
                            tileView!!.addMarker(imageView, ps.x, ps.y, -0.5f, -0.8f)
                        }
                    }
                }
            }
        } else {
            rvService.visibility = View.GONE
            // Exhibition tab: marker images scale with zoom. At scale 0.5 the image is 60x86, and
            // at scale 1.0 it is 120x172.
            exhibitidatas.forEach { bean ->
                if (bean.map_id == mapId) {
                    val imageView = layoutInflater.inflate(R.layout.item_poi_map, null)
                    val one = imageView.findViewById<ImageView>(R.id.img)
                    loadImage(
                        one,
                        _mActivity,
                        R.drawable.bg_none,
                        bean.img,
                        (120 * scale).toInt(),
                        (172 * scale).toInt(),
                        33,
                        true
                    )
                    // A tap centres the map on the exhibition and opens the list with only that
                    // exhibition in it.
                    imageView.setOnClickListener {
                        frameTo(bean.x.toDouble(), bean.y.toDouble())
                        reList.visibility = View.VISIBLE
                        adapter.setNewData(mutableListOf(bean))
                    }
                    imgDatas.add(imageView)
                    // Anchor −1.0 puts the marker's bottom edge on the point.
                    tileView!!.addMarker(imageView, bean.x.toDouble(), bean.y.toDouble(), -0.5f, -1.0f)
                }
            }
        }
        showTxt()
    }


    private fun showRoadDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_map_road)
            .setConvertListener(RoadDialogConvertListener(this))
            .setMargin(30)
            .setOutCancel(true)
            .show(_mActivity.supportFragmentManager)
    }

    /**
     * On tab 0 all three texts are hidden. Otherwise the msg of the show type whose id matches the
     * current tab is shown, and the phone line is hidden when the phone is null or blank. tvDe
     * stays gone in both cases.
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
            showMapBean.show_type_list.forEach { bean ->
                if (datas[currentPosition].id == bean.show_type_id) {
                    tvTel.visibility = if (bean.phone.isNullOrBlank()) View.GONE else View.VISIBLE
                    tvDetails.text = bean.msg
                    tvTel.text = bean.phone
                }
            }
        }
    }


    /**
     * Sets AppConfig.roadType to 2 on every resume and syncs the switch with the stored isListen
     * value.
     */
    override fun onResume() {
        super.onResume()
        AppConfig.roadType = 2
        openSwitch.isChecked = AppConfig.isListen
    }

    /**
     * Closes the list and empties its data, then slides the panel back, so the next display starts
     * with no exhibition open.
     */
    override fun onPause() {
        super.onPause()
        reList.visibility = View.GONE
        adapter.data.clear()
        hideANimation()
    }

    /**
     * Slides linRight from a 200 px offset back to 0 over 500 ms, and only when isShow is true.
     */
    private fun hideANimation() {
        if (isShow) {
            val animator =
                ObjectAnimator.ofFloat(
                    linRight,
                    "translationX",
                    200f,
                    0f
                )
            animator.duration = 500
            animator.start()
            isShow = false
        }
    }

    /**
     * Listens for six player actions through a new receiver instance each time. onSupportInvisible
     * must unregister it before the next call registers another.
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
        _mActivity.registerReceiver(mPlaybackStatus, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A null or blank URL shows nothing. Otherwise a dimmed dialog loads the image with Glide.
     */
    fun showIMG(imgUrl: String?) {
        if (imgUrl.isNullOrBlank()) return
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_visit_img_detail)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val image: ImageView = holder.getView(R.id.imgUrl)
                    Glide.with(_mActivity).load(imgUrl).into(image)
                }
            })
            .setDimAmount(0.5f)
            .setMargin(0)
            .setOutCancel(true)
            .show(_mActivity.supportFragmentManager)
    }

    /**
     * Dimmed dialog with a 60 margin that loads url with Glide. Its close button dismisses it.
     */
    private fun showMapIMG(url: String) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_map_show)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val image: ImageView = holder.getView(R.id.imgUrl)
                    Glide.with(_mActivity).load(url).into(image)
                    holder.getView<TextViewBiao>(R.id.btnClose).setOnClickListener {
                        dialog.dismiss()
                    }
                }
            })
            .setDimAmount(0.5f)
            .setMargin(60)
            .setOutCancel(true)
            .show(_mActivity.supportFragmentManager)
    }

    /**
     * Posted so the 600 ms slide runs from the view's message queue. Exceptions are swallowed, so
     * a call while tileView is null does nothing.
     */
    fun frameTo(x: Double, y: Double) {
        try {
            tileView!!.post {
                try {
                    tileView!!.setAnimationDuration(600)
                    tileView!!.slideToAndCenter(
                        x, y
                    )
                } catch (e1: Exception) {
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Set per map in initTileview from left_top_img_big.
     */
    var lefBig: String = ""
    /**
     * Tab objects added by initTab, cleared together with the other lists in getData.
     */
    val tabs = mutableListOf<XTabLayout.Tab>()
    /**
     * Inner class, so it can update this fragment's exhibition adapter.
     */
    inner class PlaybackStatus : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.calvonex.player.listener.completed" -> {
                    // Clears the play and end state for the finished id, then sets the current id
                    // to -1. A later tap on the same exhibition then sees a different id and
                    // prepares the track again.
                    adapter.notifyPlay(HDExoPlayer.getCurrentTrackId(), false)
                    adapter.notifyEnd(HDExoPlayer.getCurrentTrackId(), false)
                    HDExoPlayer.setCurrentTrackId(-1)
                }

                "com.calvonex.player.listener.play" -> {
                    // Play and pause are mirrored into the list only once the flag is 1.
                    if (isExhibition() == 1) {
                        adapter.notifyPlay(HDExoPlayer.getCurrentTrackId(), true)
                    }
                }
                "com.calvonex.player.listener.pause" -> {
                    if (isExhibition() == 1) {
                        adapter.notifyPlay(HDExoPlayer.getCurrentTrackId(), false)
                    }
                }

                "com.calvonex.player.listener.changed" -> {
                    try {
                        if (isExhibition() == 1) {
                            // Extras default to 0. The values are shown as formatted text and also
                            // passed raw as Int, and any exception is swallowed.
                            var duration = intent.getLongExtra("duration", 0)
                            var position = intent.getLongExtra("position", 0)
                            adapter.notifyTime(
                                ControllerUtil.stringForTime(position),
                                ControllerUtil.stringForTime(duration),
                                position.toInt(),
                                duration.toInt()
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
                "com.calvonex.player.listener.error" -> {
                    // Any player error shows a short toast.
                    Toast.makeText(_mActivity, "播放失败", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

}
