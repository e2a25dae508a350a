/*
 * Shows, on a tiled floor map, every facility of one service type, with only the selected floor
 * drawn at a time. getData fetches the service data, drops floors that hold none of its points,
 * fills the floor buttons and picks a starting floor. initTileview then builds a TileView for that
 * floor and addMark pins the points. A floor button change tears the current view down with
 * destroyTile before the next floor is built, so only one TileView is ever attached to
 * frameLayout.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MapServiceAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.MapBean
import com.calvonex.smart.gjbwg.bean.PointBean
import com.calvonex.smart.gjbwg.bean.Service
import com.calvonex.smart.gjbwg.bean.ShowServiceBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout
import kotlinx.android.synthetic.main.activity_showservice.*
import org.jetbrains.anko.startActivity

/*
*地图 服务设施 某一个类型的设施全部显示  地图只显示当前所选楼层
* */
class MapShowServiceActivity : BaseActivity() {

    /**
     * Filled by getData after filtering, so only floors with at least one point remain; an index
     * into it is also the index of a floor button, 0 to 3.
     */
    var mapBeans = mutableListOf<MapBean>()
    var serviceList = mutableListOf<Service>()
    var pointList = mutableListOf<PointBean>()
    /**
     * Marker views of the current TileView, kept so addMark can remove them before pinning again.
     */
    var imgDatas: MutableList<ImageView> = mutableListOf()

    lateinit var serviceAdapter: MapServiceAdapter

    var tileView: TileView? = null
    /**
     * Index of the shown floor in mapBeans; the floor button listener compares against it to skip
     * rebuilding the floor already shown.
     */
    var currentPos = 0
    var currentScale = 0f
    /**
     * Set by initTileview before addMark runs, so addMark pins only points on this floor.
     */
    var mapId = 0

    companion object {
        val SERVICEID = "SERVICEID"

        /**
         * Callers pass the service type id, which getData sends to the server.
         */
        fun openActivity(context: Context, serviceId: Int) {
            context.startActivity<MapShowServiceActivity>(SERVICEID to serviceId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_showservice
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener {
            finish()
        }
        tvPhone.visibility = View.INVISIBLE

        serviceAdapter = MapServiceAdapter()
        rvService.layoutManager=LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        serviceAdapter.bindToRecyclerView(rvService)
        serviceAdapter.setNewData(serviceList)

        // Without the extra, type 2 is requested.
        getData(intent.getIntExtra(SERVICEID, 2))

        // Each button rebuilds the map only when it names a different floor than currentPos. When
        // getData checks a button, currentPos already matches it, so that call causes no second
        // build.
        linBottom.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.tvFirst -> {
                    if (currentPos != 0) {
                        currentPos = 0
                        destroyTile()
                        initTileview(0)
                    }
                }
                R.id.tvSecond -> {
                    if (currentPos != 1) {
                        currentPos = 1
                        destroyTile()
                        initTileview(1)
                    }
                }
                R.id.tvThird -> {
                    if (currentPos != 2) {
                        currentPos = 2
                        destroyTile()
                        initTileview(2)
                    }
                }
                R.id.tvFourth -> {
                    if (currentPos != 3) {
                        currentPos = 3
                        destroyTile()
                        initTileview(3)
                    }
                }
            }
        }
    }

    private fun getData(type: Int) {
        HttpManager.getServicePosition(HttpSubsciber(object : HttpCallback<ShowServiceBean>() {
            override fun onSuccess(t: ShowServiceBean) {
                super.onSuccess(t)
                mapBeans.addAll(t.map_list)
                serviceList.addAll(t.service_info.type_list)
                pointList.addAll(t.service_info.point_list)

                // mapIds collects the floor of every point; floors not in it go to removeList and
                // are removed after the loop, so mapBeans is not changed while it is iterated.
                val mapIds = mutableListOf<Int>()
                val removeList = mutableListOf<MapBean>()
                for (bean in pointList) {
                    mapIds.add(bean.map_id)
                }

                // With no points, every floor is dropped, the floor buttons are hidden and no map
                // is built.
                if (pointList.isEmpty()) {
                    mapBeans.clear()
                }

                for (bean in mapBeans) {
                    if (!mapIds.contains(bean.map_id)) {
                        removeList.add(bean)
                    }
                }

                for (bean in removeList) {
                    mapBeans.remove(bean)
                }

                rvService.visibility =View.VISIBLE
                if (serviceList.size > 1) {
                    serviceAdapter.setNewData(serviceList)
                }

                tvTitle.setText(t.service_info.title)

                showTxt(t.service_info.msg, t.service_info.phone)

                // Starts on the floor of the first point; if several floors match, the loop keeps
                // the last index.
                if (pointList.isNotEmpty()) {
                    for (i in  mapBeans.indices) {
                        if (mapBeans[i].map_id == pointList[0].map_id) {
                            currentPos = i
                        }
                    }
                }

                // no map to show when the service has no points
                if (mapBeans.isNotEmpty()) {
                    initTileview(currentPos)
                }

                // Marks the starting floor's button without rebuilding, because currentPos already
                // equals that floor.
                when(currentPos){
                    0->{
                        tvFirst.isChecked=true
                    }
                    1->{
                        tvSecond.isChecked=true
                    }
                    2->{
                        tvThird.isChecked=true
                    }
                    3->{
                        tvFourth.isChecked=true
                    }
                }
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        }, lifecycle), type)
    }

    /**
     * Expects position to be a valid index into mapBeans and any earlier TileView to have been
     * removed by destroyTile.
     */
    private fun initTileview(position: Int) {
        Glide.with(this).load(mapBeans[position].left_top_img).into(imgLeft)

        mapId = mapBeans[position].map_id
        tileView = TileView(this)
        tileView!!.setSize(mapBeans[position].width, mapBeans[position].height)
        // Starting zoom that initTileview then slides to. For example, with AppConfig.width 1080
        // and a 3000 wide map, 1080 * 3000 / 2400 = 1350, and 1350 / 3000 gives 0.45.
        currentScale = AppConfig.width * mapBeans[position].width / (mapBeans[position].width - 600) / mapBeans[position].width.toFloat()

        tileView!!.setSaveEnabled(true)
        tileView!!.setScaleLimits(0f, 2f)
        // Four detail levels, from full size down to one eighth. TileView fills the two %d slots
        // with tile coordinates to load each tile from wp_map_path.
        tileView!!.addDetailLevel(1F, mapBeans[position].wp_map_path + "/1_1000_%d_%d.png")
        tileView!!.addDetailLevel(0.5F, mapBeans[position].wp_map_path + "/1_500_%d_%d.png")
        tileView!!.addDetailLevel(0.25F, mapBeans[position].wp_map_path + "/1_250_%d_%d.png")
        tileView!!.addDetailLevel(0.125F, mapBeans[position].wp_map_path + "/1_125_%d_%d.png")
        tileView!!.setBitmapProvider(HttpBitmapProviderWithPicasso())
        tileView!!.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
        val imageView = ImageView(this)
        // A single low-detail image of the whole floor sits at index 0, under the tiles, and shows
        // while tiles load.
        Glide.with(this).load(mapBeans[position].wp_map_path + "/img.png").into(imageView)
        tileView!!.addView(imageView, 0)
        addMark()
        frameLayout.addView(tileView)
        // Keeps this view and its numbers in locals so the delayed task acts on this floor only.
        val tv = tileView!!
        val scale = currentScale
        val centerX = mapBeans[position].width / 2.toDouble()
        val centerY = mapBeans[position].height / 2.toDouble()
        // Runs 100 ms after the view is added. It centres only if tileView is still this view, so
        // a floor change within the delay does not move a destroyed view.
        tv.postDelayed(Runnable { if (tileView === tv) tv.slideToAndCenterWithScale(centerX, centerY, scale) }, 100)
    }

    /*
* 添加图钉
* */
    private fun addMark() {
        // Clears markers left from a previous call before pinning the points of mapId.
        for (view in imgDatas) {
            tileView!!.removeMarker(view)
        }
        imgDatas.clear()
        for (pointBean in pointList) {
            if (pointBean.map_id == mapId) {
                val imageView = ImageView(this)
                if (pointBean.img_a != null) {
                    // Pin images are loaded at 90 by 120; a point without img_a still gets an
                    // empty marker view.
                    Glide.with(this).load(pointBean.img_a).apply(RequestOptions().override(90, 120)).into(imageView)
                }
                imgDatas.add(imageView)
                // The -0.5 anchors centre each pin on its point's x and y, which are in the same
                // units as the map size.
                tileView!!.addMarker(imageView, pointBean.x, pointBean.y, -0.5f, -0.5f)
            }
        }
    }

    /**
     * 清空 mapview
     */
    private fun destroyTile() {
        // Clears markers, destroys the view and removes it from frameLayout. Setting tileView to
        // null lets the pending centring task in initTileview see the view was replaced.
        imgDatas.clear()
        tileView?.let {
            it.removeAllViews()
            it.destroy()
            frameLayout.removeView(it)
        }
        tileView = null
    }

    /**
     * Labels and shows one button per remaining floor, up to four, and hides the rest; with no
     * floors left every button is hidden.
     */
    private fun showTxt(msg:String,tel:String) {
        if (mapBeans.isNotEmpty()) {
            tvFirst.setText(mapBeans[0].map_name)
            tvSecond.setText(if (mapBeans.size > 1) mapBeans[1].map_name else "")
            tvThird.setText(if (mapBeans.size > 2) mapBeans[2].map_name else "")
            tvFourth.setText(if (mapBeans.size > 3) mapBeans[3].map_name else "")
            tvSecond.visibility = if (mapBeans.size > 1) View.VISIBLE else View.GONE
            tvThird.visibility = if (mapBeans.size > 2) View.VISIBLE else View.GONE
            tvFourth.visibility = if (mapBeans.size > 3) View.VISIBLE else View.GONE
        } else {
            tvFirst.visibility = View.GONE
            tvSecond.visibility = View.GONE
            tvThird.visibility = View.GONE
            tvFourth.visibility = View.GONE
        }
        tvDetails.setText(msg)
        tvPhone.setText(tel)
    }

    /**
     * Releases the current map and empties the service list shown by the adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyTile()
        imgDatas.clear()
        serviceAdapter.data.clear()
        serviceAdapter.notifyDataSetChanged()
        System.gc()
    }

    /**
     * Shows the image at t in a dialog that dims the screen behind it by half and closes on a tap
     * outside.
     */
    private fun showIMG(t: String?) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_visit_img_detail)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val detail = holder.getView<ImageView>(com.calvonex.smart.gjbwg.R.id.imgSingle)

                        Glide.with(this@MapShowServiceActivity).load(t).into(detail)
                    }
                })
                .setDimAmount(0.5f)
                .setMargin(0)
                .setOutCancel(true)
                .show(supportFragmentManager)
    }

}
