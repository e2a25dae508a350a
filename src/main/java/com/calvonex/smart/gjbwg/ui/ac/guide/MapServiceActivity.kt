/*
 * Shows a zoomable, tiled map for one service point. The id passed in through openActivity selects
 * the DataBean fetched over HTTP. On success, initTileView builds a TileView with four detail
 * levels, a background image and one marker from point_info, then adds it to frameLayout and pans
 * to the map centre. tileView is shared state: addMark draws into it, and onDestroy tears it down
 * and clears it, so addMark does nothing unless initTileView has already created it.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.base.AppConfig
import com.calvonex.frame.tileview.bitmaploader.HttpBitmapProviderWithPicasso
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.DataBean
import com.calvonex.smart.gjbwg.bean.PointInfo
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout
import kotlinx.android.synthetic.main.activity_map_service.*
import org.jetbrains.anko.internals.AnkoInternals

class MapServiceActivity : BaseActivity() {
    //当前缩放倍数
    var currentScale = 0F
    //地图底层
    private var tileView: TileView? = null

    override fun getLayoutId(): Int = R.layout.activity_map_service

    /**
     * Sets up the status bar, starts the map request and makes ivLeft close the screen; the map
     * itself appears only after the request succeeds.
     */
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        getData()
        ivLeft.setOnClickListener { finish() }
    }

    /**
     * Fetches the DataBean for the id stored under SERVICEID, falling back to 1 when the intent
     * has no such extra; success builds the map, while failure only shows errorMsg in a short
     * toast.
     */
    private fun getData() {
        HttpManager.getService(
            HttpSubscriber(
                object : OnResultCallBack<DataBean> {
                    override fun onSuccess(t: DataBean) {
                        initTileView(t)
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        val toast = Toast.makeText(this@MapServiceActivity, errorMsg, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }, lifecycle
            ), intent.getIntExtra(SERVICEID, 1)
        )
    }

    private fun initTileView(dataBean: DataBean) {
        // The header image, map name and title are filled in before the TileView is built.
        Glide.with(this).load(dataBean.map_info.left_top_img).into(imageView6)
        textView4.text = dataBean.map_info.map_name
        tvTitle.text=dataBean.point_info.title
        tileView = TileView(this)
        tileView?.apply {
            setSize(dataBean.map_info.width, dataBean.map_info.height)
            val mapW = dataBean.map_info.width
            val layoutW = AppConfig.width
            // cindex is layoutW * mapW / (mapW - 800), and currentScale is that divided by mapW;
            // for mapW 2000 and layoutW 1080 this gives 1800, so the map starts at scale 0.9.
            val cindex = (layoutW * mapW / (mapW - 800)).toFloat()
            currentScale = cindex / dataBean.map_info.width
            isSaveEnabled = true
            // With FIT as the minimum scale mode below, the lower end is the scale that fits the
            // whole map; currentScale is applied only later, by slideToAndCenterWithScale.
            setScaleLimits(0f, 2f)
            // Four detail levels at full, half, quarter and eighth scale each point to tiles under
            // wp_map_path whose names carry the level and two %d tile indices.
            addDetailLevel(
                1f,
                dataBean.map_info.wp_map_path + "/1_1000_%d_%d.png"
            )
            addDetailLevel(
                0.5f,
                dataBean.map_info.wp_map_path + "/1_500_%d_%d.png"
            )
            addDetailLevel(
                0.25f,
                dataBean.map_info.wp_map_path + "/1_250_%d_%d.png"
            )
            addDetailLevel(
                0.125f,
                dataBean.map_info.wp_map_path + "/1_125_%d_%d.png"
            )
            setBitmapProvider(HttpBitmapProviderWithPicasso())
            setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
            // img.png from the same path goes into a plain ImageView inserted at child index 0,
            // beneath the children TileView already holds, so tiles and markers draw over it.
            val imageView = ImageView(this@MapServiceActivity)
            Glide.with(this@MapServiceActivity)
                .load(dataBean.map_info.wp_map_path + "/img.png")
                .into(imageView)

            addView(imageView, 0)
            // addMark runs here because tileView has just been assigned; before that point its
            // apply block would be skipped.
            addMark(dataBean.point_info)
            frameLayout.addView(this)
            // Centring is posted 100 ms after the view joins frameLayout; a 3000 by 2000 map
            // centres on (1500, 1000) at currentScale.
            postDelayed({
                slideToAndCenterWithScale(
                    (dataBean.map_info.width / 2).toDouble(),
                    (dataBean.map_info.height / 2).toDouble(),
                    currentScale
                )
            }, 100)
        }
    }

    /**
     * 添加地图上的遮盖点
     */
    private fun addMark(pointInfo: PointInfo) {
        tileView?.apply {
            var imageView = ImageView(this@MapServiceActivity)
            Glide.with(this@MapServiceActivity).load(pointInfo.img_a)
                .apply(RequestOptions().override(90, 120))
                .into(imageView)
            // For a marker view of the 90 by 120 pixels that the override requests, anchors -0.5
            // and -1 shift it 45 left and 120 up, so its bottom centre sits on (x, y).
            addMarker(imageView, pointInfo.x, pointInfo.y, -0.5f, -1f)
        }
    }

    /**
     * Clears and destroys the TileView, then nulls the field so any later tileView?.apply block
     * does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        tileView?.apply {
            removeAllViews()
            destroy()
        }
        tileView = null
    }

    companion object {
        val SERVICEID = "SERVICEID"
        /**
         * Starts this screen with serviceId stored under SERVICEID, the key getData reads back.
         */
        fun openActivity(context: Context, serviceId: Int) {
            AnkoInternals.internalStartActivity(
                context,
                MapServiceActivity::class.java,
                arrayOf(Pair(SERVICEID, serviceId))
            )

        }
    }

    /**
     * Shows imgUrl in dialog_visit_img_detail through Glide, with half dimming, no side margin and
     * dismissal on an outside tap.
     */
    private fun showIMG(imgUrl: String) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_visit_img_detail)     //设置dialog布局文件
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    //进行相关View操作的回调,ImageView设置不同的图片
                    val imageView = holder.getView<ImageView>(R.id.ivIMG)
                    Glide.with(this@MapServiceActivity).load(imgUrl).into(imageView)
                }
            })
            .setDimAmount(0.5f)     //调节灰色背景透明度[0-1]
            .setMargin(0)       //dialog左右两边到屏幕边缘的距离（单位：dp）
            .setOutCancel(true)     //点击空白区域弹窗是否消失
            .show(supportFragmentManager)
    }

}
