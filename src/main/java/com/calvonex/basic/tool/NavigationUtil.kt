/*
 * Each function opens a route to one fixed destination in a different navigation app. It does this
 * by sending an ACTION_VIEW intent whose URI uses that app's scheme and whose package is pinned to
 * that app.
 */
package com.calvonex.basic.tool

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 启动百度地图
 */
fun startBaidu(context :Context){
    val intent = Intent(Intent.ACTION_VIEW)
    val uri = Uri.parse("baidumap://map/direction?destination=name:中国国家博物馆北门|latlng:39.913534,116.407489&mode=driving")
    // With the package pinned, no other app can take the intent; if that app is not installed,
    // startActivity throws ActivityNotFoundException, which is not caught here.
    intent.`package` = "com.baidu.BaiduMap"
    intent.data = uri
    context.startActivity(intent)
}

/**
 * 启动高德地图
 */
fun startGaode(context :Context){
    val intent = Intent(Intent.ACTION_VIEW)
    val uri = Uri.parse("amapuri://route/plan/?dlat=39.907094&dlon=116.401343&dname=中国国家博物馆北门&dev=0&t=0")
    intent.`package` = "com.autonavi.minimap"
    intent.data = uri
    context.startActivity(intent)
}

/**
 * 启动腾讯地图
 */
fun startTencent(context :Context){
    val intent = Intent(Intent.ACTION_VIEW)
    val uri = Uri.parse("qqmap://map/routeplan?type=drive&to=中国国家博物馆北门&tocoord=39.907094,116.401343&policy=1&referer=国家博物馆北门")
    intent.`package` = "com.tencent.map"
    intent.data = uri
    context.startActivity(intent)
}
