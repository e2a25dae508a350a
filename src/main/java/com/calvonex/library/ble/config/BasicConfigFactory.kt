package com.calvonex.library.ble.config

import com.calvonex.library.ble.BasicBeacons
import com.privilin.sdk.locate.PriviLin

/** Builds the filter chain one scan's beacons go through. */
interface BasicConfigFactory {
    fun getBeacons(list: List<PriviLin>): BasicBeacons
}
