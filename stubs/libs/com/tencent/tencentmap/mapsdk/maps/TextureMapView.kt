// Stand-in for the Tencent map SDK's TextureMapView: the same empty map as the MapView stand-in.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context

class TextureMapView(context: Context) : MapView(context)
