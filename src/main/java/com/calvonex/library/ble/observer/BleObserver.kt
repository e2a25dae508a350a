/*
 * Keeps one process-wide list of listeners and fans each BleManager result out to every listener
 * in registration order; the list is a plain ArrayList with no locking.
 */
package com.calvonex.library.ble.observer

import com.privilin.sdk.locate.PriviLin

/** Hands BleManager's results to the registered listeners; used on the main thread only. */
object BleObserver {
    private val listeners = ArrayList<OnBleChangeListener>()

    fun registerBleChangeListener(listener: OnBleChangeListener) {
        // A listener already present, compared by equals, is not added twice.
        if (listener !in listeners) listeners.add(listener)
    }

    fun unregisterBleChangeListener(listener: OnBleChangeListener) {
        listeners.remove(listener)
    }

    fun notifyBeaconsChange(beacons: MutableList<PriviLin>?) = listeners.forEach { it.onBeaconsChange(beacons) }

    fun notifyNumChange(num: Int, rssi: Int, distance: Double) = listeners.forEach { it.onNumChange(num, rssi, distance) }
}
