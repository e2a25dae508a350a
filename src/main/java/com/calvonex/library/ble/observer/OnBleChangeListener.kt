package com.calvonex.library.ble.observer

import com.privilin.sdk.locate.PriviLin

interface OnBleChangeListener {
    /** The filtered beacons of each scan. */
    fun onBeaconsChange(beacons: MutableList<PriviLin>?)

    /** The beacon the calculation picked, with its average RSSI and distance. */
    fun onNumChange(num: Int, rssi: Int, distance: Double)
}
