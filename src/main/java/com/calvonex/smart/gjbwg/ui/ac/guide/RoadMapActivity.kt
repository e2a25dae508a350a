/*
 * Shows a tour route for exhibition halls as a tiled, zoomable map with exhibition markers, above
 * a list of exhibition groups. The launch extras choose one of three fetches; each success refills
 * the shared lists exhibitBeans, egBeans, roadPath and mapBeans, drops maps that hold no
 * exhibition, resets currentPos to 0 and calls initBottom. initBottom labels up to four map
 * buttons and builds the TileView for map 0 through initTileview, which places markers with
 * addMark and rebuilds them on every zoom end. Switching a map button, selecting a route tab or
 * returning from the route editor each call destroyTile before building a new map, so only one
 * TileView sits in mapContent.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.setBack
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.RoadShowAdapter
import com.calvonex.smart.gjbwg.adapter.RoadStringAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.BackRoadExhibitionListBean
import com.calvonex.smart.gjbwg.bean.CusRoadDetailsBean
import com.calvonex.smart.gjbwg.bean.EgList
import com.calvonex.smart.gjbwg.bean.MapBean
import com.calvonex.smart.gjbwg.bean.PointRoadBean
import com.calvonex.smart.gjbwg.bean.RecommendBean
import com.calvonex.smart.gjbwg.bean.RoadDetailsBean
import com.calvonex.smart.gjbwg.bean.RoadExhibitBean
import com.calvonex.smart.gjbwg.bean.RoadExhibitionBean
import com.calvonex.smart.gjbwg.qrcode.activity.CaptureActivity
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ac.home.SearchActivity
import com.calvonex.smart.gjbwg.view.RadioButtonBiao
import com.calvonex.smart.gjbwg.view.RouteScrollView
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout

import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

/**
 * 路线地图页
 */
class RoadMapActivity : BaseActivity() {

    /**
     * Route choices for the tab bar, filled only by the fromType 1 fetch and only while still
     * empty, so the tabs are built once and kept across later refetches.
     */
    var datas: MutableList<RecommendBean> = mutableListOf()

    /**
     * Views removed as markers and cleared by destroyTile; exhibition markers are tracked in
     * imgDatas instead.
     */
    var imgs: MutableList<ImageView> = mutableListOf()
    var positionses: MutableList<DoubleArray> = mutableListOf()

    /**
     * Id sent with every route fetch; -1 until initUIData reads the extra, and replaced by the
     * chosen tab's route_id when a tab is selected.
     */
    var roadId = -1

    /**
     * Exhibitions of the current route as returned by the last fetch; supplies marker positions,
     * the map ids that decide which maps survive filtering, and the exhibit lists shown in the
     * dialog.
     */
    var exhibitBeans: MutableList<RoadExhibitionBean> = mutableListOf()

    /**
     * Exhibition groups shown by RoadShowAdapter; their nested exhibitions get num copied from the
     * matching exhibitBeans entry after each fetch.
     */
    var egBeans: MutableList<EgList> = mutableListOf()

    /**
     * Maps offered on the bottom buttons, in server order after maps without exhibitions are
     * removed; button index and currentPos index into this list.
     */
    var mapBeans: MutableList<MapBean> = mutableListOf()

    var roadPath: MutableList<PointRoadBean> = mutableListOf()

    var paint: Paint? = null
    //tile图
    var tileView: TileView? = null
    //自定义imgView集合
    var imgDatas: MutableList<View> = mutableListOf()
    //适配器
    lateinit var adapter: RoadShowAdapter
    //当前宽高
    var currentWidth: Int = 0
    /**
     * Width and height of the map now shown, saved so the delayed re-centering in initTileview can
     * reach them after the call returns.
     */
    var currentHeight: Int = 0
    //缩放比例
    var currentScale = 0f
    //地图id
    var mapId: Int = 0

    //当前显示地图
    var currentPos = 0
    //当前导览路线排序
    var currentPosition = 0
    /**
     * The three extra keys are read back in initUIData; fromType picks the fetch, ROAD_NAME picks
     * the title.
     */
    companion object {
        //1代表推荐进入，0代表收藏或选择进入
        val FROM_TYPE = "RoadMapActivity.TYPE"
        //路线id
        val ROAD_ID = "RoadMapActivity.ID"
        //路线名称类型
        val ROAD_NAME = "RoadMapActivity.NAME"
        /**
         * Starts this screen with all three extras; fromType 1 requests a recommended route with
         * tabs, 0 a custom route, and any other value the general recommended-route fetch that
         * ignores roadId.
         */
        fun openActivity(context: Context, fromType: Int, roadId: Int, nameType: Int) {
            context.startActivity<RoadMapActivity>(FROM_TYPE to fromType, ROAD_ID to roadId, ROAD_NAME to nameType)
        }
    }

    //路线名称类型
    var type = 0
    //是否跳转到其他页面
    var isPause = false
    //是否已加载地图
    var isMap = false

    /**
     * 1 fetches route details with tabs, 0 fetches a custom route, any other value uses
     * getRecommendRoad; it also decides whether the tab bar is shown.
     */
    var fromType = 0

    /**
     * isPause is set only by the edit button before the editor opens, so this refetch runs only on
     * return from that screen; the old map is destroyed first because a successful fetch builds a
     * new one.
     */
    override fun onResume() {
        super.onResume()
        if (isPause) {
            isPause = false
            destroyTile()
            getRoadInfo()
        }
    }

    /**
     * Tears down the tile view and its markers while the activity's views still exist.
     */
    override fun onDestroy() {
        destroyTile()
        super.onDestroy()
    }

    /**
     * Refetches the custom-route details for roadId after editing and repeats the same list
     * refill, group count copy and map filtering as getData; unlike the fromType 0 branch there,
     * it leaves the loading indicator and the lin view as they are on success.
     */
    fun getRoadInfo() {
        HttpManager.getCusRoadDetails(HttpSubsciber(object : HttpCallback<CusRoadDetailsBean>() {
            override fun onSuccess(data: CusRoadDetailsBean) {
                super.onSuccess(data)
                exhibitBeans.clear()
                egBeans.clear()
                roadPath.clear()
                roadPath.addAll(data.road_data)
                mapBeans.clear()
                mapBeans.addAll(data.map_list)
                if (data.exhibition_list != null) {
                    exhibitBeans.addAll(data.exhibition_list)
                }
                if (data.eg_list != null) {
                    egBeans.addAll(data.eg_list)
                }
                // For each nested exhibition in every group, copies exhibit_total_num from the
                // exhibitBeans entry with the same exhibition_id; with duplicate ids the last
                // match wins, and with no match num keeps its value.
                for (bean in egBeans) {
                    for (bean1 in bean.exhibition_list) {
                        for (i in exhibitBeans.indices) {
                            info("=======" + bean1.exhibition_id)
                            if (bean1.exhibition_id == exhibitBeans[i].exhibition_id) {
                                bean1.num = exhibitBeans[i].exhibit_total_num
                            }
                        }
                    }
                }
                // Maps are kept only if some exhibition lies on them. For exhibitions on map_ids
                // [3, 3, 5] and maps [3, 4, 5], deleteMap becomes [4] and mapBeans becomes [3, 5].
                // Removal is deferred to a second list so mapBeans is not changed while it is
                // iterated.
                val mapStr: MutableList<Int> = mutableListOf()
                val deleteMap: MutableList<MapBean> = mutableListOf()
                for (i in exhibitBeans) {
                    mapStr.add(i.map_id)
                }
                // With no exhibitions every map is dropped, which makes initBottom hide all four
                // map buttons and build no tile view.
                if (exhibitBeans.isEmpty()) {
                    mapBeans.clear()
                }
                for (i in mapBeans) {
                    if (!mapStr.contains(i.map_id)) {
                        deleteMap.add(i)
                    }
                }
                for (i in deleteMap) {
                    mapBeans.remove(i)
                }
                adapter.setNewData(egBeans)
                findViewById<TextViewBiao>(R.id.tv).setText("${data.exhibition_total_num}个展厅")
                findViewById<TextViewBiao>(R.id.tvVisitTime).setText("参观预计需要${data.visit_time}小时")
                // currentPos must be 0 before initBottom checks the first button, so the radio
                // listener sees no change and does not build a second map.
                currentPos = 0
                initBottom()
            }

            override fun onError(vararg msg: String) {
                dissmissLoading()
                super.onError(*msg)
            }
        }, lifecycle), roadId)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_road_map

    /**
     * Reads the extras, sizes two panels from the screen, sets the title by route type, wires
     * buttons, the group list and map buttons, and starts the first fetch; the adapter is created
     * before getData because every fetch success calls adapter.setNewData.
     */
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        fromType = intent.getIntExtra(FROM_TYPE, 0)
        roadId = intent.getIntExtra(ROAD_ID, -1)
        //全局配置
        AppConfig.roadId = roadId
        type = intent.getIntExtra(ROAD_NAME, 0)
        val view = findViewById<View>(R.id.vTran)
        // Screen height minus 345 dp and the system status bar height; on a 1920 px screen at
        // density 3 with a 72 px status bar this is 1920 - 1035 - 72 = 813 px.
        view.layoutParams.height = Utils.getScreenHeight(this@RoadMapActivity) - Utils.dip2px(this@RoadMapActivity, 50f + 295f) - resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
        val lin = findViewById<LinearLayout>(R.id.bottom)
        // Same scheme with 190 dp: 1920 - 570 - 72 = 1278 px for the same screen.
        lin.layoutParams.height = Utils.getScreenHeight(this@RoadMapActivity) - Utils.dip2px(this@RoadMapActivity, 190f) - resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
        findViewById<RouteScrollView>(R.id.gs).setOnScrollerStatusChangeListener(object : RouteScrollView.OnScrollerStatusChangeListener {
            // Status 0 and 1 swap the expand icon; any other status leaves it unchanged.
            override fun onStatueChange(status: Int) {
                when (status) {
                    0 -> findViewById<ImageView>(R.id.imgShow).setImageResource(R.mipmap.ic_near_map_see_mare)
                    1 -> findViewById<ImageView>(R.id.imgShow).setImageResource(R.mipmap.ic_near_map_see_mare_down)
                }
            }
        })
        // Only type 0 launched with fromType 0 keeps the edit button visible; other types hide it,
        // and a type outside 0 to 3 leaves the layout's title and button untouched.
        when (type) {
            0 -> if (fromType == 0) {
                findViewById<TextViewCu>(R.id.tvTitle).setText("自定义路线")
            } else {
                findViewById<TextViewBiao>(R.id.tvBian).setVisibility(View.INVISIBLE)
                findViewById<TextViewCu>(R.id.tvTitle).setText("推荐路线")
            }
            1 -> {
                findViewById<TextViewBiao>(R.id.tvBian).setVisibility(View.INVISIBLE)
                findViewById<TextViewCu>(R.id.tvTitle).setText("一小时展览")
            }
            2 -> {
                findViewById<TextViewBiao>(R.id.tvBian).setVisibility(View.INVISIBLE)
                findViewById<TextViewCu>(R.id.tvTitle).setText("两小时展览")
            }
            3 -> {
                findViewById<TextViewBiao>(R.id.tvBian).setVisibility(View.INVISIBLE)
                findViewById<TextViewCu>(R.id.tvTitle).setText("半日游")
            }
        }
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
            setBack(true)
        }
        // Marks the pause so onResume refetches the edited route with getRoadInfo.
        findViewById<TextViewBiao>(R.id.tvBian).setOnClickListener {
            isPause = true
            CreateCustomActivity.openActivity(this@RoadMapActivity, roadId)
        }
        findViewById<TextViewBiao>(R.id.tvSearch).setOnClickListener {
            startActivity<SearchActivity>()
        }

        findViewById<TextViewBiao>(R.id.tvCap).setOnClickListener {
            startActivity<CaptureActivity>()
        }

        // The adapter passes a list of which only the first element is used; each exhibition in
        // exhibitBeans with that element's exhibition_id opens a dialog with its exhibits, so
        // duplicate ids would open several dialogs.
        adapter = RoadShowAdapter(Callback<BackRoadExhibitionListBean> { `object` ->
            for (bean in exhibitBeans) {
                if (`object`[0].roadbaen.exhibition_id == bean.exhibition_id) {
                    showDialog(bean.exhibit_list, `object`[0].name, `object`[0].roadbaen.exhibition_id.toInt())
                }
            }
        })
        // The route tab bar is hidden for custom routes; initTab may hide it again when there is
        // at most one route.
        findViewById<XTabLayout>(R.id.tabLayout).visibility = if (fromType == 0) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.mapRecycler).layoutManager = LinearLayoutManager(this@RoadMapActivity)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mapRecycler))
        adapter.setNewData(egBeans)
        // When a touch lands on a row with y above 150 and x below 800, the row asks its parents
        // not to intercept the gesture, so the enclosing scroll view leaves it to the row.
        // Returning false keeps the RecyclerView's own handling unchanged.
        findViewById<RecyclerView>(R.id.mapRecycler).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, et: MotionEvent): Boolean {
                val child = rv.findChildViewUnder(et.x, et.y)
                if (child != null && et.y > 150 && et.x < 800) {
                    (child as ViewGroup).requestDisallowInterceptTouchEvent(true)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })
        getData()
        // Each button rebuilds the map only if it differs from currentPos, so the programmatic
        // check of tvFirst in initBottom, made while currentPos is 0, does nothing here. Only
        // buttons backed by a map entry are visible, which keeps the index inside mapBeans.
        findViewById<RadioGroup>(R.id.linBottom).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.tvFirst -> if (currentPos != 0) {
                    currentPos = 0
                    destroyTile()
                    initTileview(0)
                }
                R.id.tvSecond -> if (currentPos != 1) {
                    currentPos = 1
                    destroyTile()
                    initTileview(1)
                }
                R.id.tvThird -> if (currentPos != 2) {
                    currentPos = 2
                    destroyTile()
                    initTileview(2)
                }
                R.id.tvFourth -> if (currentPos != 3) {
                    currentPos = 3
                    destroyTile()
                    initTileview(3)
                }
            }
        }
    }

    /**
     * Shows the loading indicator and fetches by fromType; each success refills the shared lists,
     * filters maps by their exhibitions, updates the hall count and visit time, resets currentPos
     * and calls initBottom to draw the map.
     */
    private fun getData() {
        showLoading()
        exhibitBeans.clear()
        if (fromType == 1) {
            //推荐路线
            HttpManager.getRoadInfo(HttpSubsciber(object : HttpCallback<RoadDetailsBean>() {
                override fun onSuccess(data: RoadDetailsBean) {
                    super.onSuccess(data)
                    dissmissLoading()
                    exhibitBeans.clear()
                    egBeans.clear()
                    roadPath.clear()
                    roadPath.addAll(data.road_data)
                    mapBeans.clear()
                    mapBeans.addAll(data.map_list)
                    if (data.exhibition_list != null) {
                        exhibitBeans.addAll(data.exhibition_list)
                    }
                    if (data.eg_list != null) {
                        egBeans.addAll(data.eg_list)
                    }
                    // Route tabs are created only on the first response; a response with one route
                    // or none sets the indicator height to 0.
                    if (datas.isEmpty()) {
                        datas.addAll(data.route_list)
                        if (datas.size <= 1) {
                            findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorHeight(0)
                        }
                        initTab()
                    }
                    val mapStr: MutableList<Int> = mutableListOf()
                    val deleteMap: MutableList<MapBean> = mutableListOf()
                    for (i in exhibitBeans) {
                        mapStr.add(i.map_id)
                    }
                    if (exhibitBeans.isEmpty()) {
                        mapBeans.clear()
                    }
                    for (i in mapBeans) {
                        if (!mapStr.contains(i.map_id)) {
                            deleteMap.add(i)
                        }
                    }
                    for (i in deleteMap) {
                        mapBeans.remove(i)
                    }
                    for (bean in egBeans) {
                        for (bean1 in bean.exhibition_list) {
                            for (i in exhibitBeans.indices) {
                                if (bean1.exhibition_id == exhibitBeans[i].exhibition_id) {
                                    bean1.num = exhibitBeans[i].exhibit_total_num
                                }
                            }
                        }
                    }
                    adapter.setNewData(egBeans)
                    findViewById<TextViewBiao>(R.id.tv).setText("${data.exhibition_total_num}个展厅")
                    findViewById<TextViewBiao>(R.id.tvVisitTime).setText("参观预计需要${data.visit_time}小时")
                    dissmissLoading()
                    currentPos = 0
                    initBottom()
                }

                override fun onError(vararg msg: String) {
                    super.onError(*msg)
                    dissmissLoading()
                }
            }, lifecycle), roadId, type)
        } else if (fromType == 0) {
            //自定义路线
            HttpManager.getCusRoadDetails(HttpSubsciber(object : HttpCallback<CusRoadDetailsBean>() {
                override fun onSuccess(data: CusRoadDetailsBean) {
                    super.onSuccess(data)
                    dissmissLoading()
                    // Custom and general recommended routes hide the lin view, which the fromType
                    // 1 branch leaves as it is.
                    findViewById<LinearLayout>(R.id.lin).visibility = View.GONE
                    exhibitBeans.clear()
                    egBeans.clear()
                    roadPath.clear()
                    roadPath.addAll(data.road_data)
                    mapBeans.clear()
                    mapBeans.addAll(data.map_list)
                    if (data.exhibition_list != null) {
                        exhibitBeans.addAll(data.exhibition_list)
                    }
                    if (data.eg_list != null) {
                        egBeans.addAll(data.eg_list)
                    }
                    val mapStr: MutableList<Int> = mutableListOf()
                    val deleteMap: MutableList<MapBean> = mutableListOf()
                    for (i in exhibitBeans) {
                        mapStr.add(i.map_id)
                    }
                    if (exhibitBeans.isEmpty()) {
                        mapBeans.clear()
                    }
                    for (i in mapBeans) {
                        if (!mapStr.contains(i.map_id)) {
                            deleteMap.add(i)
                        }
                    }
                    for (i in deleteMap) {
                        mapBeans.remove(i)
                    }
                    for (bean in egBeans) {
                        for (bean1 in bean.exhibition_list) {
                            for (i in exhibitBeans.indices) {
                                if (bean1.exhibition_id == exhibitBeans[i].exhibition_id) {
                                    bean1.num = exhibitBeans[i].exhibit_total_num
                                }
                            }
                        }
                    }
                    adapter.setNewData(egBeans)
                    findViewById<TextViewBiao>(R.id.tv).setText("${data.exhibition_total_num}个展厅")
                    findViewById<TextViewBiao>(R.id.tvVisitTime).setText("参观预计需要${data.visit_time}小时")
                    currentPos = 0
                    initBottom()
                }

                override fun onError(vararg msg: String) {
                    dissmissLoading()
                    super.onError(*msg)
                }
            }, lifecycle), roadId)
        } else {
            // This branch sends no roadId and does not copy exhibit_total_num into the group
            // entries.
            HttpManager.getRecommendRoad(HttpSubsciber(object : HttpCallback<CusRoadDetailsBean>() {
                override fun onSuccess(data: CusRoadDetailsBean) {
                    super.onSuccess(data)
                    dissmissLoading()
                    findViewById<LinearLayout>(R.id.lin).visibility = View.GONE
                    exhibitBeans.clear()
                    egBeans.clear()
                    roadPath.clear()
                    roadPath.addAll(data.road_data)
                    mapBeans.clear()
                    mapBeans.addAll(data.map_list)
                    if (data.exhibition_list != null) {
                        exhibitBeans.addAll(data.exhibition_list)
                    }
                    if (data.eg_list != null) {
                        egBeans.addAll(data.eg_list)
                    }
                    val mapStr: MutableList<Int> = mutableListOf()
                    val deleteMap: MutableList<MapBean> = mutableListOf()
                    for (i in exhibitBeans) {
                        mapStr.add(i.map_id)
                    }
                    if (exhibitBeans.isEmpty()) {
                        mapBeans.clear()
                    }
                    for (i in mapBeans) {
                        if (!mapStr.contains(i.map_id)) {
                            deleteMap.add(i)
                        }
                    }
                    for (i in deleteMap) {
                        mapBeans.remove(i)
                    }
                    adapter.setNewData(egBeans)
                    findViewById<TextViewBiao>(R.id.tv).setText("${data.exhibition_total_num}个展厅")
                    findViewById<TextViewBiao>(R.id.tvVisitTime).setText("参观预计需要${data.visit_time}小时")
                    currentPos = 0
                    initBottom()
                }

                override fun onError(vararg msg: String) {
                    super.onError(*msg)
                    dissmissLoading()
                }

            }, this.lifecycle))
        }
    }

    /**
     * Builds a TileView for mapBeans[position], which must be a valid index, and adds it to
     * mapContent; any previous TileView must already be removed with destroyTile, since this
     * overwrites the field without releasing it. mapId set here decides which exhibitions addMark
     * places.
     */
    private fun initTileview(position: Int) {
        Glide.with(this).load(mapBeans[position].left_top_img)
                .into(findViewById<ImageView>(R.id.imgLeft))
        isMap = true
        mapId = mapBeans[position].map_id
        //初始化
        currentWidth = mapBeans[position].width
        currentHeight = mapBeans[position].height
        //创建一个空间地图
        tileView = TileView(this)
        //设置地图尺寸
        tileView!!.setSize(mapBeans[position].width, mapBeans[position].height)
        tileView!!.setSaveEnabled(true)
        //设置放大缩小倍数
        tileView!!.setScaleLimits(0.0f, 2.0f)
        //缩放比例   1，0.5，0.25，0.125
        tileView!!.addDetailLevel(1f, mapBeans[position].wp_map_path + "/1_1000_%d_%d.png")
        tileView!!.addDetailLevel(0.5f, mapBeans[position].wp_map_path + "/1_500_%d_%d.png")
        tileView!!.addDetailLevel(0.25f, mapBeans[position].wp_map_path + "/1_250_%d_%d.png")
        tileView!!.addDetailLevel(0.125f, mapBeans[position].wp_map_path + "/1_125_%d_%d.png")
        //设置加载瓦片的BitmapProvider
        tileView!!.bitmapProvider = HttpBitmapProviderWithPicasso()
        //地图最小缩放到完整显示
        tileView!!.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
        // Start scale: for a map 4000 wide and AppConfig.width 1080, 4000 * 1080 / 3200 = 1350 and
        // 1350 / 4000 = 0.3375. The marker click logic treats twice this value as zoomed in.
        currentScale = (mapBeans[position].width * AppConfig.width / (mapBeans[position].width - 800)).toFloat() / mapBeans[position].width
        // Repeats the centering 20 ms later using the saved size; the call reads the field, so it
        // does nothing if destroyTile has set it to null by then.
        tileView!!.postDelayed({
            tileView?.slideToAndCenterWithScale(currentWidth.toDouble() / 2, currentHeight.toDouble() / 2, currentScale)
        }, 20)

        tileView!!.slideToAndCenterWithScale(mapBeans[position].width.toDouble() / 2, mapBeans[position].height.toDouble() / 2, currentScale)

        val image = ImageView(this)
        Glide.with(this)
                .load(mapBeans[position].wp_map_path + "/img.png")
                .into(image)

        // Added at index 0 so that children added later draw over it.
        tileView!!.addView(image, 0)
        findViewById<FrameLayout>(R.id.mapContent).addView(tileView)
        tileView!!.addZoomPanListener(object : ZoomPanLayout.ZoomPanListener {
            override fun onPanBegin(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

            }

            override fun onPanEnd(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

            }

            override fun onPanUpdate(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

            }

            override fun onZoomBegin(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

            }

            // Markers are rebuilt at the scale the zoom ended on, which resizes their images.
            override fun onZoomEnd(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
                Log.e("scale-------", "$scale")
                addMark(scale)
            }

            override fun onZoomUpdate(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {

            }
        })
        // Places the first markers at the start scale, since no zoom event has occurred yet.
        addMark(currentScale)
    }

    //设置Mark点
    private fun addMark(scale: Float) {
        // Removes the previous markers before adding new ones so repeated zooms do not stack
        // copies; any exception during removal is ignored and then the list is not cleared.
        if (!imgDatas.isEmpty()) {
            try {
                for (v in imgDatas) {
                    tileView!!.removeMarker(v)
                }
                imgDatas.clear()
            } catch (e: Exception) {

            }

        }
        for (i in exhibitBeans) {
            if (i.map_id == mapId) {
                val view = layoutInflater.inflate(R.layout.item_poi_map, null)
                val img = view.findViewById<ImageView>(R.id.img)
                // Glide refuses loads for a destroyed activity, and zoom callbacks can arrive
                // late, so the image load is skipped once the activity is destroyed.
                if (!isDestroyed) {
                    Glide.with(this)
                            .load(i.img)
                            .apply(RequestOptions().override((120 * scale).toInt(), (172 * scale).toInt()))
                            .into(img)
                }
                view.setOnClickListener {
                    //未放大时先放大到展厅位置，否则进入详情
                    if (tileView!!.getScale() < minOf(currentScale * 2, 2f)) {
                        tileView!!.slideToAndCenterWithScale(i.x, i.y, currentScale * 2.5f)
                    } else {
                        MapDetailsActivity.openActivity(this@RoadMapActivity, i.exhibition_id.toInt(), 0, 2)
                    }
                }
                imgDatas.add(view)
                // Anchor offsets -0.5 and -1.0 center the marker horizontally with its bottom edge
                // on the exhibition's point.
                tileView?.addMarker(view, i.x, i.y, -0.5f, -1.0f)
            }
        }
    }

    //删除Mark点
    private fun destroyTile() {
        // Clears the views in imgs, then empties, destroys and detaches the TileView; setting the
        // field to null lets later safe calls skip work and marks that no map is shown.
        for (pin in imgs) {
            tileView?.removeMarker(pin)
        }
        imgs.clear()
        if (tileView != null) {
            tileView!!.removeAllViews()
            tileView!!.destroy()
            findViewById<FrameLayout>(R.id.mapContent).removeView(tileView)
        }
        tileView = null
    }


    private fun setPaint() {}

    /**
     * Labels and shows one button per map for up to four maps, checks the first and builds the map
     * at currentPos; maps past the fourth get no button. With no maps all buttons are hidden and
     * no tile view is built.
     */
    private fun initBottom() {
        if (!mapBeans.isEmpty()) {
            //展示地图
            findViewById<RadioButtonBiao>(R.id.tvFirst).setText(mapBeans[0].map_name)
            findViewById<RadioButtonBiao>(R.id.tvSecond).setText(if (mapBeans.size > 1) mapBeans[1].map_name else "")
            findViewById<RadioButtonBiao>(R.id.tvThird).setText(if (mapBeans.size > 2) mapBeans[2].map_name else "")
            findViewById<RadioButtonBiao>(R.id.tvFourth).setText(if (mapBeans.size > 3) mapBeans[3].map_name else "")
            findViewById<RadioButtonBiao>(R.id.tvSecond).visibility = if (mapBeans.size > 1) View.VISIBLE else View.GONE
            findViewById<RadioButtonBiao>(R.id.tvThird).visibility = if (mapBeans.size > 2) View.VISIBLE else View.GONE
            findViewById<RadioButtonBiao>(R.id.tvFourth).visibility = if (mapBeans.size > 3) View.VISIBLE else View.GONE
            findViewById<RadioGroup>(R.id.linBottom).check(R.id.tvFirst)
            initTileview(currentPos)
        } else {
            findViewById<RadioButtonBiao>(R.id.tvFirst).visibility = View.GONE
            findViewById<RadioButtonBiao>(R.id.tvSecond).visibility = View.GONE
            findViewById<RadioButtonBiao>(R.id.tvThird).visibility = View.GONE
            findViewById<RadioButtonBiao>(R.id.tvFourth).visibility = View.GONE
        }
    }


    /**
     * With more than one route every title becomes a tab and the single-title label is hidden;
     * with one route the tab bar is hidden, the label shows the title, and a tab is still added so
     * the selection loop below finds it.
     */
    private fun initTab() {
        findViewById<XTabLayout>(R.id.tabLayout).setxTabDisplayNum(datas.size)
        if (datas.size > 1) {
            findViewById<TextViewBiao>(R.id.tvTName).visibility = View.GONE
            for (bean in datas) {
                val newTab = findViewById<XTabLayout>(R.id.tabLayout).newTab()
                newTab.text = bean.title
                findViewById<XTabLayout>(R.id.tabLayout).addTab(newTab)
            }
        } else {
            findViewById<XTabLayout>(R.id.tabLayout).visibility = View.GONE
            for (bean in datas) {
                findViewById<TextViewBiao>(R.id.tvTName).text = bean.title
                val newTab = findViewById<XTabLayout>(R.id.tabLayout).newTab()
                newTab.text = bean.title
                findViewById<XTabLayout>(R.id.tabLayout).addTab(newTab)
            }
        }
        // Selects the tab whose route_id equals roadId, which also moves the indicator.
        for (i in 0 until datas.size) {
            if (datas[i].route_id == roadId) {
                findViewById<XTabLayout>(R.id.tabLayout).getTabAt(i)?.select()
            }
        }

        findViewById<XTabLayout>(R.id.tabLayout).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            // Switches to the selected route: updates roadId, resets the expand icon, destroys the
            // map and refetches; datas is no longer empty, so the tabs are not rebuilt.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                currentPosition = findViewById<XTabLayout>(R.id.tabLayout).selectedTabPosition
                roadId = datas[currentPosition].route_id
                findViewById<ImageView>(R.id.imgShow).setImageResource(R.mipmap.icon_map_show)
                destroyTile()
                getData()

            }

        })
    }

    /**
     * Inside this method datas is the exhibit list parameter, which shadows the route list field
     * of the same name.
     */
    private fun showDialog(datas: List<RoadExhibitBean>, name: String, exhhitionId: Int) {
        // Lists the exhibits under the hall name with a count of them; the enter button opens the
        // same detail screen as a second marker tap and closes the dialog, and a touch outside
        // also closes it.
        NiceDialog.init().setLayoutId(R.layout.dialog_road_map).setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                holder.setText(R.id.tvName, name)
                holder.setText(R.id.tvNum, "${datas.size}条讲解语音")
                val recyclerView = holder.getView<RecyclerView>(com.luck.picture.lib.R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(this@RoadMapActivity)
                val adapter = RoadStringAdapter()
                recyclerView.adapter = adapter
                adapter.setNewData(datas)
                holder.getView<TextViewBiao>(R.id.tvEnter).setOnClickListener {
                    MapDetailsActivity.openActivity(this@RoadMapActivity, exhhitionId, 0, 2)
                    dialog.dismiss()
                }
            }
        }).setMargin(20).setHeight(350).setOutCancel(true).show(supportFragmentManager)
    }
}
