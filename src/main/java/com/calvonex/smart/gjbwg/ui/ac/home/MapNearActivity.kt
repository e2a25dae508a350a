/*
 * Shows a map screen with a fixed camera position, one bus marker, one subway marker and two
 * arrowed polylines. initUIData builds the MapView in code, adds it to flMap and takes its map,
 * then centres the camera and draws; the drawing helpers all use mTencentMap, so they must run
 * after it is assigned. Every marker drawn is also kept in nowShowList. The activity lifecycle
 * callbacks are forwarded to the MapView so it starts, pauses, stops and is destroyed together
 * with the screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import kotlinx.android.synthetic.main.activity_map_near.*

class MapNearActivity : BaseActivity() {
    // Assigned from mapView.map in initUIData; any helper that runs before that throws
    // UninitializedPropertyAccessException.
    lateinit var mTencentMap: TencentMap
    // The lifecycle overrides below dereference this, so it has to be assigned by the time they
    // run.
    lateinit var mapView: MapView
    override fun getLayoutId(): Int {
        return R.layout.activity_map_near
    }

    // Read by addBusMarker, which draws one marker per entry; initUIData adds its single point
    // before that call.
    var busList = mutableListOf<LatLng>()
    var subwayList = mutableListOf<LatLng>()
    // Both marker helpers append to this, bus markers first and then subway markers.
    var nowShowList = mutableListOf<Marker>()

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "周边信息"

        // Created in code rather than from the layout, so flMap acts only as its container.
        mapView = MapView(this)
        flMap.addView(mapView)
        mTencentMap = mapView.map

        // The arguments are target, zoom, tilt and bearing: zoom 16 with tilt 0 and bearing 0
        // gives a flat, north-up view.
        mTencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(39.905168, 116.401305),
                16f, 0f, 0f)))

        busList.add(LatLng(39.907852,116.401691))
        subwayList.add(LatLng(39.907769,116.401573))

        // Markers are drawn before the lines; each of these calls needs mTencentMap from the line
        // above.
        addBusMarker()
        addSubwayMarker()
        addline()
        addline1()
    }

    // The arrows follow the order the points are added, so reordering listA reverses the direction
    // the path shows.
    private fun addline() {
        val listA = mutableListOf<LatLng>()
        listA.add(LatLng(39.906868, 116.400769))
        listA.add(LatLng(39.907090, 116.400769))
        listA.add(LatLng(39.907090, 116.401075))
        listA.add(LatLng(39.906761, 116.401075))
        val polylineOptions = PolylineOptions()
                .addAll(listA)
                .lineCap(true)
                .color(resources.getColor(R.color.home_top))
                .width(20f)
                .arrowTexture(BitmapDescriptorFactory.fromAsset("texture_arrow.png"))
                .arrow(true)
                .borderColor(resources.getColor(R.color.home_top))
                .borderWidth(4f)
        mTencentMap.addPolyline(polylineOptions)
    }
    // Its last point equals the third point of addline, so the two polylines meet at that spot.
    private fun addline1() {
        val listA = mutableListOf<LatLng>()
        listA.add(LatLng(39.906897, 116.401976))
        listA.add(LatLng(39.907119, 116.401976))
        listA.add(LatLng(39.907090, 116.401075))
        val polylineOptions = PolylineOptions()
                .addAll(listA)
                .lineCap(true)
                .color(resources.getColor(R.color.home_top))
                .width(20f)
                .arrowTexture(BitmapDescriptorFactory.fromAsset("texture_arrow.png"))
                .arrow(true)
                .borderColor(resources.getColor(R.color.home_top))
                .borderWidth(4f)
        mTencentMap.addPolyline(polylineOptions)
    }

    private fun addBusMarker() {
        busList.forEach {
            // A new descriptor is made for each entry; with the one bus point this produces one
            // marker.
            val bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_bus)
            val marker = mTencentMap.addMarker(MarkerOptions(it).icon(bd))
            nowShowList.add(marker)
        }
    }

    private fun addSubwayMarker() {
        subwayList.forEach {
            val bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_subway)
            val marker = mTencentMap.addMarker(MarkerOptions(it).icon(bd))
            nowShowList.add(marker)
        }
    }

    // Each override calls super first and then passes the same event on to the MapView.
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

}
