package com.calvonex.library.ble

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import android.os.Looper
import com.calvonex.library.ble.calculate.BasicCalculateFactory
import com.calvonex.library.ble.config.BasicConfigFactory
import com.calvonex.library.ble.observer.BleObserver
import com.privilin.sdk.config.Poller
import com.privilin.sdk.locate.PriviLin

/**
 * Listens to the PriviLin poller for scanPeriod ms, then rests betweenPeriod ms, over and over
 * until the activity is destroyed. Each scan's beacons (one per major/minor, RSSI and distance
 * averaged) go through configFactory and calculateFactory, and BleObserver's listeners get the
 * results on the main thread.
 */
class BleManager(activity: Activity, private val scanPeriod: Int, private val betweenPeriod: Int, start: Boolean,
                 private val configFactory: BasicConfigFactory, private val calculateFactory: BasicCalculateFactory) : LifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())
    private val heard = ArrayList<PriviLin>()
    // The poller calls back on its own thread.
    private val poller = Poller { synchronized(heard) { heard.addAll(it) } }

    init {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(this)
        if (start) scan()
    }

    private fun scan() {
        poller.start()
        handler.postDelayed({ report() }, scanPeriod.toLong())
    }

    private fun report() {
        poller.stop()
        val list = synchronized(heard) {
            heard.groupBy { it.major to it.minor }.values
                .map { PriviLin(it[0].major, it[0].minor, it.sumBy { b -> b.rssi } / it.size, it.sumByDouble { b -> b.distance } / it.size) }
                .also { heard.clear() }
        }
        val beacons = configFactory.getBeacons(list).beacons
        val result = calculateFactory.calculate(beacons)
        BleObserver.notifyBeaconsChange(beacons)
        if (result.num != -1) BleObserver.notifyNumChange(result.num, result.rssi, result.distance)
        handler.postDelayed({ scan() }, betweenPeriod.toLong())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        handler.removeCallbacksAndMessages(null)
        poller.stop()
    }
}
