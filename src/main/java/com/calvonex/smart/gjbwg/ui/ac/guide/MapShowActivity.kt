/*
 * Shows museum floor maps as zoomable tiled images in a TileView, with markers placed at exhibit
 * positions and tapped markers opening a detail image dialog. The launch intent picks one of two
 * paths. With FROM_TYPE 1, getExhibitionBean loads every floor and every displayed exhibit, keeps
 * only floors that hold exhibits, and lets the bottom radio group switch floors. Any other
 * FROM_TYPE makes getExhibitBean load one exhibit and place a single marker. The tileView,
 * imgDatas, mapId and currentScale fields are shared state: destroyTile must run before each
 * initTileview, and markers must be added after it.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExBean
import com.calvonex.smart.gjbwg.bean.ExhibitPositionBean
import com.calvonex.smart.gjbwg.bean.ExhibitionPositionBean
import com.calvonex.smart.gjbwg.bean.MapBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.tool.DpToPx
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout

import kotlinx.android.synthetic.main.activity_showmap.*
import org.jetbrains.anko.startActivity

/**
 * 查看地图
 */
class MapShowActivity : BaseActivity() {
    /**
     * The map view currently in frameLayout. It is null between destroyTile and the next
     * initTileview, and before the first load finishes.
     */
    var tileView: TileView? = null
    /**
     * Floors left after filtering in getExhibitionBean. Index i matches radio button i (first to
     * fourth), so at most four floors are reachable.
     */
    var mapDatas = mutableListOf<MapBean>()
    /**
     * Filled only by getExhibitionBean, so it stays empty in single-exhibit mode.
     */
    var exhibitDatas = mutableListOf<ExBean>()
    /**
     * Every marker view added to tileView, kept so destroyTile and onZoomEnd can remove them.
     */
    var imgDatas = mutableListOf<View>()
    /**
     * Index into mapDatas of the floor on screen. The radio listener compares against it to skip
     * reloading the same floor.
     */
    var currentPos = 0
    /**
     * map_id of the floor on screen. addExhibition and onZoomEnd use it to pick which exhibits get
     * markers.
     */
    var mapId = 0
    /**
     * Base scale computed in initTileview. The 2x and 3x thresholds and zoom targets are multiples
     * of it.
     */
    var currentScale = 0f

    companion object
    {
        val ID = "SHOW_ID"
        val FROM_TYPE = "FROM_TYPE"
        val TITLE = "TITLE"
        //type 1 是展览，其他是展品
        fun openActivity(context: Context, type: Int,id: Int,title: Int) {
            context.startActivity<MapShowActivity>(FROM_TYPE to type,ID to id,TITLE to title)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_showmap
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = intent.getStringExtra(TITLE)
        if (intent.getIntExtra(FROM_TYPE,1) == 1)
        {
            linBottom.visibility = View.VISIBLE
            getExhibitionBean(intent.getIntExtra(ID,1))
        }
        else
        {
            linBottom.visibility = View.GONE
            getExhibitBean(intent.getIntExtra(ID,1))
        }
        ivLeft.setOnClickListener {
            finish()
        }

        // Each branch reloads only when the floor index changes. The floor is torn down before the
        // size check, so a button with no floor behind it leaves the map empty.
        linBottom.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.tvFirst -> {
                    if (currentPos != 0) {
                        currentPos = 0
                        destroyTile()
                        mapId = mapDatas[0].map_id
                        // firstExhibitOn cannot fail here because getExhibitionBean drops every
                        // floor that has no exhibit.
                        initTileview(mapDatas[0].wp_map_path, mapDatas[0].width, mapDatas[0].height,mapDatas[0].left_top_img, firstExhibitOn(mapId).x, firstExhibitOn(mapId).y)
                        addExhibition()
                    }
                }
                R.id.tvSecond -> {
                    if (currentPos != 1) {
                        currentPos = 1
                        destroyTile()
                        if (mapDatas.size > 1) {
                            mapId = mapDatas[1].map_id
                            initTileview(mapDatas[1].wp_map_path, mapDatas[1].width, mapDatas[1].height,mapDatas[1].left_top_img, firstExhibitOn(mapId).x, firstExhibitOn(mapId).y)
                            addExhibition()
                        }

                    }
                }
                R.id.tvThird -> {
                    if (currentPos != 2) {
                        currentPos = 2
                        destroyTile()
                        if (mapDatas.size > 2) {
                            mapId = mapDatas[2].map_id
                            initTileview(mapDatas[2].wp_map_path, mapDatas[2].width, mapDatas[2].height,mapDatas[2].left_top_img, firstExhibitOn(mapId).x, firstExhibitOn(mapId).y)
                            addExhibition()
                        }


                    }
                }
                R.id.tvFourth -> {
                    if (currentPos != 3) {
                        currentPos = 3
                        destroyTile()
                        if (mapDatas.size > 3) {
                            mapId = mapDatas[3].map_id
                            initTileview(mapDatas[3].wp_map_path, mapDatas[3].width, mapDatas[3].height,mapDatas[3].left_top_img, firstExhibitOn(mapId).x, firstExhibitOn(mapId).y)
                            addExhibition()
                        }


                    }
                }
            }
        }
    }

    //获取展品坐标信息
    private fun getExhibitBean(exhibitId: Int) {
            // The loading indicator is dismissed in both onSuccess and onError.
            showLoading()
            HttpManager.getExhibitPosition(
                    HttpSubsciber(object : HttpCallback<ExhibitPositionBean>() {

                        override fun onSuccess(t: ExhibitPositionBean) {
                            super.onSuccess(t)
                            dissmissLoading()
                            // The exhibit's own x and y become the point the map slides to.
                            initTileview(t.wp_map_path, t.width, t.height,null, t.x, t.y)
                            tvTitle.text = t.exhibit_name
                            addMark(t.exhibit_name, t.icon_img, t.x, t.y,t.detail_img)
                        }

                        override fun onError(vararg msg: String?) {
                            super.onError(*msg)
                            // Expects the second message argument to hold text with a '#'. The
                            // toast shows the part between the first and second '#'.
                            var s = msg[1]
                            var list =s!!.split("#")
                            Toast.makeText(this@MapShowActivity,list[1], Toast.LENGTH_SHORT).show()
                            dissmissLoading()

                        }
                    }, lifecycle), exhibitId
            )
    }
    private fun getExhibitionBean(exhibitionId: Int) {
        HttpManager.getExhibitionPosition(
                HttpSubsciber(object : HttpCallback<ExhibitionPositionBean>() {
                    override fun onSuccess(t: ExhibitionPositionBean) {
                        super.onSuccess(t)
                        // addAll appends, so this relies on being called once per activity
                        // instance.
                        mapDatas.addAll(t.map_list)
                        exhibitDatas.addAll(t.display_list)
                        var ids = mutableListOf<Int>()
                        var ids2 = mutableListOf<MapBean>()
                        // Collects the map_id of every exhibit. Duplicates are harmless because
                        // only contains is used.
                        for (mk in exhibitDatas)
                        {
                            ids.add(mk.map_id)
                        }

                        if (exhibitDatas.isEmpty()) {
                            mapDatas.clear()
                        }
                        // Floors to drop are gathered first and removed afterwards, which avoids
                        // changing mapDatas while iterating it. Example: floors 10, 11 and 12 with
                        // exhibits on 11 and 12 leave [11, 12].
                        for (mk in mapDatas)
                        {
                            if(!ids.contains(mk.map_id))
                            {
                                ids2.add(mk)
                            }
                        }

                        for (mk in ids2)
                        {
                            mapDatas.remove(mk)
                        }
                        //判断默认地图楼层
                        if (exhibitDatas.isNotEmpty()) {
                            var map_id = exhibitDatas[0].map_id
                            // The loop does not break, so the last floor with a matching id wins.
                            // In the example, a first exhibit on floor 12 gives currentPos 1.
                            for (ii in 0 until mapDatas.size) {
                                if (map_id == mapDatas[ii].map_id) {
                                    currentPos = ii
                                }
                            }
                        } else {
                            currentPos = 0
                        }
                        if (mapDatas.isNotEmpty()) {
                            mapId = mapDatas[currentPos].map_id
                            // currentPos is set before the button is checked. The radio listener
                            // that checking may fire then sees no change and does not build a
                            // second map. Indexes above 3 check no button.
                            when (currentPos) {
                                0 -> {
                                    tvFirst.isChecked = true
                                }
                                1 -> {
                                    tvSecond.isChecked = true
                                }
                                2 -> {
                                    tvThird.isChecked = true
                                }
                                3 -> {
                                    tvFourth.isChecked = true
                                }
                            }

                            initTileview(mapDatas[currentPos].wp_map_path, mapDatas[currentPos].width, mapDatas[currentPos].height, mapDatas[currentPos].left_top_img,firstExhibitOn(mapId).x, firstExhibitOn(mapId).y)
                            addExhibition()
                        }

                        // Labels and visibility follow the floor count. With two floors, only the
                        // first and second buttons stay visible.
                        if (mapDatas.isNotEmpty()) {

                            tvFirst.text = mapDatas[0].map_name

                            tvSecond.text = if (mapDatas.size > 1) mapDatas[1].map_name else ""

                            tvThird.text = if (mapDatas.size > 2) mapDatas[2].map_name else ""

                            tvFourth.text = if (mapDatas.size > 3) mapDatas[3].map_name else ""


                            tvSecond.visibility = if (mapDatas.size > 1) View.VISIBLE else View.GONE

                            tvThird.visibility = if (mapDatas.size > 2) View.VISIBLE else View.GONE

                            tvFourth.visibility = if (mapDatas.size > 3) View.VISIBLE else View.GONE
                        } else {
                            tvFirst.visibility = View.GONE
                            tvSecond.visibility = View.GONE
                            tvThird.visibility = View.GONE
                            tvFourth.visibility = View.GONE
                        }
                    }

                    override fun onError(vararg msg: String?) {
                        super.onError(*msg)
                        var s = msg[1]
                        var list =s!!.split("#")
                        Toast.makeText(this@MapShowActivity,list[1], Toast.LENGTH_SHORT).show()
                    }
                }, lifecycle), exhibitionId
        )
    }


    /**
     * Builds a fresh TileView for one floor. path is the tile folder, width and height are the
     * full map size in pixels, and imgUrl is an optional corner image. After the initial scale is
     * set, the view slides to (x, y).
     */
    private fun initTileview(path: String, width: Int, height: Int,imgUrl: String?, x: Double, y: Double) {
        if (imgUrl == null || imgUrl.isBlank())
        {
            imgLeft.visibility = View.GONE
        }
        else
        {
            imgLeft.visibility = View.VISIBLE
            Glide.with(this).load(imgUrl).into(imgLeft)

        }
        tileView = TileView(this)
        tileView?.run {
            setSize(width, height)
            setSaveEnabled(true)
            if (intent.getIntExtra(FROM_TYPE,1) == 1)
            {
                // Scales the map so that width minus 600 map pixels span the screen width. This
                // assumes width is above 600. Example: screen 1080 and width 3000 give
                // 1080*3000/2400 = 1350, and 1350/3000 = 0.45.
                currentScale = (AppConfig.width * width / (width - 600)).toFloat() / width
            }
            else
            {
                // Fits the whole map width to the screen. Example: 1080/3000 = 0.36.
                currentScale = (AppConfig.width * width / width).toFloat()  / width
            }

            setScaleLimits(0.0f, 2.0f)
            // Four tile sets at full, half, quarter and eighth size. TileView picks the set that
            // matches the current scale and fills the two %d slots with tile indexes.
            addDetailLevel(1f, path + "/1_1000_%d_%d.png")
            addDetailLevel(.5f, path + "/1_500_%d_%d.png")
            addDetailLevel(.25f, path + "/1_250_%d_%d.png")
            addDetailLevel(.125f, path + "/1_125_%d_%d.png")
            setBitmapProvider(HttpBitmapProviderWithPicasso())
            // FIT mode does not let zooming out go below the scale that fits the whole map, even
            // though the lower limit is 0.
            setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
            scale = (currentScale).toFloat()
            // Delayed 20 ms so the slide runs after the view has been added and laid out. It zooms
            // to three times the base scale.
            postDelayed({
                slideToAndCenterWithScale(x, y, 3 * currentScale)
            }, 20)
        }


        // A single low-resolution image at index 0 sits behind the tiles, so something shows while
        // tiles load.
        val backgroundImage = ImageView(this)
        Glide.with(this).load("$path/img.png").into(backgroundImage)
        tileView?.addView(backgroundImage, 0)
        frameLayout.addView(tileView)
        tileView?.addZoomPanListener(object : ZoomPanLayout.ZoomPanListener {
            override fun onZoomEnd(scale: Float, origin: ZoomPanLayout.ZoomPanListener.Origination?) {
                // Only exhibition mode has exhibits, so in single-exhibit mode zooming leaves
                // addMark's marker untouched.
                if (exhibitDatas.isNotEmpty()) {
                    // All markers are rebuilt at every zoom end so their image size follows the
                    // new scale. The title ends up as the last exhibit's name.
                    imgDatas.forEach {
                        tileView?.removeMarker(it)
                    }
                    imgDatas.clear()
                    exhibitDatas.filter {
                        it.map_id == mapId
                    }.forEach {
                        tvTitle.text = it.eg_name
                        addScaleMark(it.eg_name, it.img, it.x, it.y, it.img, scale)

                        if (tileView != null && intent.getIntExtra(FROM_TYPE,1) != 1)
                        {
                            tileView?.postDelayed({
                                if (tileView!!.scale < 2*currentScale)
                                {
                                    tileView!!.scale = (2*currentScale).toFloat()
                                }
                                frameTo(it.x,it.y)
                            },20)
                        }
                    }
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


    /**
     * Adds one marker. Taps below twice the base scale zoom in, and taps at or above it open the
     * detail dialog. Either way the map then recenters on the point.
     */
    private fun addMark(name: String, imgUrl: String, x: Double, y: Double,detailImg: String) {
        var poiWidth = 150
        // Height in pixels of the label under the image. Example: at density 3 this gives 15 + 30
        // = 45.
        var wW = DpToPx.dip2px(this, 5f) + DpToPx.sp2px(this, 10f)
        if (intent.getIntExtra(FROM_TYPE,1) == 1)
        {
            var view = layoutInflater.inflate(R.layout.item_poi_map, null)
            var img = view.findViewById<ImageView>(R.id.img)
            Glide.with(this).load(imgUrl).apply(RequestOptions().override(158, 228)).into(img)
            view.setOnClickListener {
                tileView?.let {
                    if (it.scale < 2*currentScale)
                    {
                        it.scale = (2*currentScale).toFloat()
                        if (intent.getIntExtra(FROM_TYPE,1) == 1)
                            showIMG(imgUrl)
                    }
                    else
                    {
                        showIMG(imgUrl)

                    }
                }
                frameTo(x,y)
            }

            tileView?.addMarker(view, x, y, -0.5f, -1f)
            imgDatas.add(view)
        }
        else
        {
            var view = layoutInflater.inflate(R.layout.map_poi, null)
            var img = view.findViewById<ImageView>(R.id.poiImg)
            var tv = view.findViewById<TextView>(R.id.poiTv)
            tv.text = name
            if (intent.getIntExtra(FROM_TYPE,1) == 1)
            {
                tv.visibility = View.GONE
            }
            // The image is requested at 133 x 150 px, since 0.89 * 150 truncates to 133.
            Glide.with(this).load(imgUrl).apply(RequestOptions().override((poiWidth * 0.89).toInt(), poiWidth)).into(img)
            view.setOnClickListener {
                tileView?.let {
                    if (it.scale < 2*currentScale)
                    {
                        // Zooms to 2.2 times the base scale, just past the 2x threshold, so the
                        // next tap opens the detail image.
                        it.scale = (currentScale*2.2).toFloat()
                        it.scale = (currentScale*2.2).toFloat()
                    }
                    else
                    {
                        showIMG(detailImg)
                    }

                    frameTo(x,y)
                }
            }

            // The vertical anchor is the image's share of the total height, which puts the point
            // where the image ends and the label starts. Example: -150/(45 + 150) ≈ -0.77.
            tileView?.addMarker(view, x, y, -0.5f, (-(poiWidth.toFloat()) / (wW + poiWidth)).toFloat())
            imgDatas.add(view)
        }
    }
    /**
     * Marker whose image size grows with scale. With an anchor of (-0.5, -1), the bottom center
     * sits on (x, y).
     */
    fun  addScaleMark(name: String, imgUrl: String, x: Double, y: Double,detailImg: String, scale: Float)
    {
        var view = layoutInflater.inflate(R.layout.item_poi_map, null)
        var img = view.findViewById<ImageView>(R.id.img)
        // Example: scale 0.45 gives d = 0.75, so the image is requested at 90 x 129 px.
        val d = scale + 0.3
        Glide.with(this).load(imgUrl).apply(RequestOptions().override((120 * d).toInt(), (172 * d).toInt())).into(img)
        view.setOnClickListener {
            tileView?.let {
                if (it.scale < 2*currentScale)
                {
                    it.scale = (2*currentScale).toFloat()
                    if (intent.getIntExtra(FROM_TYPE,1) == 1)
                        showIMG(imgUrl)
                }
                else
                {
                    showIMG(imgUrl)

                }
            }
            frameTo(x,y)
        }
        tileView?.addMarker(view, x, y, -0.5f, -1f)
        imgDatas.add(view)
    }
    /**
     * Adds a marker for every exhibit on the current floor at the base scale. The title is left at
     * the last exhibit's name.
     */
    private fun addExhibition() {
        exhibitDatas.filter {
            it.map_id == mapId
        }.forEach {
            tvTitle.text = it.eg_name
            addScaleMark(it.eg_name, it.img, it.x, it.y, it.img, currentScale)
            if (tileView != null && intent.getIntExtra(FROM_TYPE,1) != 1)
            {
                tileView?.postDelayed({
                    if (tileView!!.scale < 2*currentScale)
                    {
                        tileView!!.scale = (2*currentScale).toFloat()
                    }
                    frameTo(it.x,it.y)
                },20)
            }
        }
    }

    /**
     * Throws NoSuchElementException if no exhibit has this map id.
     */
    private fun firstExhibitOn(id: Int): ExBean = exhibitDatas.first { it.map_id == id }

    /**
     * Markers are removed while tileView is still set, and the list is cleared so the next floor
     * starts empty. The view is then destroyed, detached from frameLayout and dropped.
     */
    private fun destroyTile(){
        if (imgDatas.isNotEmpty())
        {
            for (v in imgDatas)
            {
                tileView?.removeMarker(v)
            }
        }
        imgDatas.clear()
        tileView?.let {
            it.removeAllViews()
            it.destroy()
            frameLayout.removeView(it)
        }
        tileView = null
    }
    /**
     * Posting defers the one-second slide until the view's pending layout has run. Any exception,
     * including a null tileView inside the posted block, is caught and ignored.
     */
    fun  frameTo( x: Double,  y: Double) {
        try {
            tileView!!.post() {
                try {
                    tileView!!.setAnimationDuration(1000)
                    tileView!!.slideToAndCenter(x, y);
                } catch (e1: Exception) {

                }
            };
        } catch (e: Exception) {

        }
    }
    /**
     * Opens a dialog showing image t, dimmed behind at 0.5, which closes when the user touches
     * outside it.
     */
    private fun showIMG(t: String)
    {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_visit_img_detail)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        var img = holder.getView<ImageView>(R.id.siv)
                        Glide.with(this@MapShowActivity).load(t).into(img)
                    }
                })
                .setDimAmount(0.5f)
                .setMargin(0)
                .setOutCancel(true)
                .show(supportFragmentManager);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the lists first means a late onZoomEnd finds no exhibits, and destroyTile then
        // releases the map view and its markers.
        mapDatas.clear()
        exhibitDatas.clear()
        destroyTile()
        System.gc()
    }
}
