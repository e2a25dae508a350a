package com.calvonex.smartguide.szsbwg.d.tools

import com.calvonex.library.ble.BasicBeacons
import com.calvonex.library.ble.OriginBeacons
import com.calvonex.library.ble.RangeFilter
import com.calvonex.library.ble.RssiFilter
import com.calvonex.library.ble.SortFilter
import com.calvonex.library.ble.config.BasicConfigFactory
import com.privilin.sdk.locate.PriviLin

/**
 * Builds the beacon pipeline by wrapping the raw list in successive filters; each wraps the
 * previous, so the RSSI threshold, sorting and range filter apply in that order, with isMinor
 * passed to the range filter.
 */
class MyDefaultConfigFactory(private val isMinor: Boolean = false) : BasicConfigFactory {

    override fun getBeacons(list: List<PriviLin>): BasicBeacons {
        var beacons:BasicBeacons
        beacons = OriginBeacons(list)
        beacons = RssiFilter(beacons, -70)
        beacons = SortFilter(beacons)
        beacons = RangeFilter(beacons, 10012, 10000,isMinor)
        return beacons
    }
}
