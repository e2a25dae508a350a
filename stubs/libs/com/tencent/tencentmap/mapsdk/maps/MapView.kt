// Stand-in for the Tencent map SDK's MapView (com.tencent.tencentmap.mapsdk.maps): the SDK's view loads
// its native map engine (txmapengine), which exists only on a device. This one is an empty frame whose
// map takes every call and draws nothing.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context
import android.widget.FrameLayout
import java.lang.reflect.Proxy

open class MapView(context: Context) : FrameLayout(context) {
    val map: TencentMap = blank(TencentMap::class.java)

    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
}

/** An object of the interface that answers each call with nothing: null, zero or false, or another such object */
private fun <T> blank(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { p, m, a ->
    when {
        m.name == "equals" -> p === a[0]
        m.name == "hashCode" -> System.identityHashCode(p)
        m.name == "toString" -> type.simpleName
        m.returnType.isInterface -> blank(m.returnType)
        m.returnType.isPrimitive && m.returnType != Void.TYPE -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.returnType, 1), 0)
        else -> null
    }
})
