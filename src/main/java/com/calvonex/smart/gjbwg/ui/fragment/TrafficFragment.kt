/*
 * Shows a map screen centred on one fixed coordinate with a custom marker, a collapsible info
 * panel, and a button that offers navigation through an installed map app. onViewCreated builds a
 * MapView in code, puts it into the flMap container, moves the camera, places the marker and then
 * wires the click listeners. The fragment lifecycle callbacks forward to that MapView, so it must
 * exist before onStart runs. navigationDialog checks three map packages and either opens a bottom
 * dialog listing only the installed ones or shows a short toast.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.tool.startBaidu
import com.calvonex.basic.tool.startGaode
import com.calvonex.basic.tool.startTencent
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions

class TrafficFragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments and sets no Bundle, so every instance starts out identical.
         */
        fun newInstance(): TrafficFragment {
            val fragment = TrafficFragment()
            return fragment
        }
    }

    /**
     * Created in onViewCreated rather than inflated from the layout; being lateinit, any lifecycle
     * call that reaches it before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var mapView: MapView
    /**
     * Map controller taken from mapView; addMarker and addline both draw through it, so they can
     * only run after onViewCreated has set it.
     */
    lateinit var mTencentMap: TencentMap

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_traffic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化地图
        if (this::mapView.isInitialized) mapView.onDestroy()
        // A fresh MapView is built each time the view is created, after any earlier instance has
        // been destroyed on the line above.
        mapView = MapView(_mActivity)
        val flMap = this.view!!.findViewById<FrameLayout>(R.id.flMap)
        flMap.addView(mapView)
        mTencentMap = mapView.map
        // Zoom 16 with tilt 0 and rotation 0; the target is the same point addMarker uses, so the
        // marker appears at screen centre.
        val cameraSigma = CameraPosition(LatLng(39.905168, 116.401305), 16f, 0f, 0f)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraSigma)
        // moveCamera jumps straight to the position without animating.
        mTencentMap.moveCamera(cameraUpdate) //改变地图状态
        addMarker()
        // ivShow and vShow toggle each other: tapping the icon hides it and reveals the vShow
        // panel with tvInfo, and tapping the panel reverses this; the views are looked up again on
        // each click.
        this.view!!.findViewById<ImageView>(R.id.ivShow).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@TrafficFragment.view!!.findViewById<ImageView>(R.id.ivShow).visibility = View.GONE
                this@TrafficFragment.view!!.findViewById<LinearLayout>(R.id.vShow).visibility = View.VISIBLE
                this@TrafficFragment.view!!.findViewById<TextViewBiao>(R.id.tvInfo).visibility = View.VISIBLE
            }
        })
        this.view!!.findViewById<LinearLayout>(R.id.vShow).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@TrafficFragment.view!!.findViewById<ImageView>(R.id.ivShow).visibility = View.VISIBLE
                this@TrafficFragment.view!!.findViewById<LinearLayout>(R.id.vShow).visibility = View.GONE
                this@TrafficFragment.view!!.findViewById<TextViewBiao>(R.id.tvInfo).visibility = View.GONE
            }
        })
        // Opens the navigation chooser built in navigationDialog.
        this.view!!.findViewById<TextViewBiao>(R.id.toHere).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                navigationDialog()
            }
        })
    }

    /**
     * 在地图上添加线
     */
    private fun addline() {
        // 构建线段坐标点
        val latLngs: MutableList<LatLng> = ArrayList()
        latLngs.add(LatLng(39.907695, 116.399406))
        latLngs.add(LatLng(39.907333, 116.401434))
        latLngs.add(LatLng(39.905275, 116.401316))

        // Three points give two joined segments, drawn as a green line of width 5 with a red
        // border of width 5.
        val polyline = PolylineOptions()
            .addAll(latLngs)
            .lineCap(true) // 是否带线帽
            .color(Color.GREEN) // 折线颜色
            .width(5f) // 折线宽度
            .borderColor(Color.RED) // 折线边框颜色
            .borderWidth(5f) // 折线边框宽度
        // Draws through mTencentMap, which must already be set by onViewCreated.
        mTencentMap.addPolyline(polyline)
    }

    /**
     * 设置Marker
     */
    private fun addMarker() {
        //设置Marker点标注
        val latLng = LatLng(39.905168, 116.401305)
        // Uses the same point as the initial camera target and replaces the default marker image
        // with a drawable resource.
        val markerOptions =  MarkerOptions(latLng)
        val icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_traffic_modle)
        markerOptions.icon(icon)
        mTencentMap.addMarker(markerOptions)
    }


    /**
     * Each lifecycle override calls super first and then the matching MapView method, keeping the
     * map in step with the fragment.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    private fun navigationDialog() {
        // The dialog opens when at least one of the three packages is installed; if none is, only
        // the toast at the end is shown.
        if (Utils.isInstalled(_mActivity, "com.tencent.map") || Utils.isInstalled(_mActivity, "com.baidu.BaiduMap") || Utils.isInstalled(_mActivity, "com.autonavi.minimap")){
            // Built with a 0.5 dim amount, anchored to the bottom, cancellable by tapping outside,
            // and shown through the fragment's fragmentManager.
            NiceDialog.init()
                .setLayoutId(R.layout.dialog_navigation)
                .setConvertListener(object : ViewConvertListener() {
                    // For each package, an installed app gets a click handler on its row, while a
                    // missing one has its row and another view hidden. For example, with only
                    // com.autonavi.minimap installed, tvTX and tvBD are gone and just tvGD and
                    // cancel remain.
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val tvTX = holder.getView<TextView>(R.id.tvTX)
                        if (Utils.isInstalled(this@TrafficFragment._mActivity, "com.tencent.map")){
                            tvTX.setOnClickListener(object :View.OnClickListener{
                                override fun onClick(v: View?) {
                                    // Launches through the imported startTencent helper with the
                                    // hosting activity as context.
                                    startTencent(this@TrafficFragment._mActivity)
                                }

                            })
                        }else{
                            tvTX.visibility = View.GONE
                            val vBD = holder.getView<View>(R.id.vBD)
                            vBD.visibility = View.GONE
                        }
                        val tvGD = holder.getView<TextView>(R.id.tvGD)
                        if (Utils.isInstalled(this@TrafficFragment._mActivity, "com.autonavi.minimap")){
                            tvGD.setOnClickListener(object :View.OnClickListener{
                                override fun onClick(v: View?) {
                                    startGaode(this@TrafficFragment._mActivity)
                                }

                            })
                        }else{
                            tvGD.visibility = View.GONE
                            val vGD = holder.getView<View>(R.id.vGD)
                            vGD.visibility = View.GONE
                        }
                        val tvBD = holder.getView<TextView>(R.id.tvBD)
                        if (Utils.isInstalled(this@TrafficFragment._mActivity, "com.baidu.BaiduMap")){
                            tvBD.setOnClickListener(object :View.OnClickListener{
                                override fun onClick(v: View?) {
                                    startBaidu(this@TrafficFragment._mActivity)
                                }

                            })
                        }else{
                            tvBD.visibility = View.GONE
                            val vBD = holder.getView<View>(R.id.vBD)
                            vBD.visibility = View.GONE
                        }
                        val tvCancle = holder.getView<TextView>(R.id.tvCancle)
                        tvCancle.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // Cancel only dismisses the dialog and starts nothing.
                                dialog.dismiss()
                            }

                        })
                    }
                })
                .setDimAmount(0.5f)
                .setShowBottom(true)
                .setOutCancel(true)
                .show(fragmentManager)
        }else{
            // Reached only when none of the three packages is installed.
            Toast.makeText(_mActivity,"未安装地图应用",Toast.LENGTH_SHORT).show()
        }
    }
}
