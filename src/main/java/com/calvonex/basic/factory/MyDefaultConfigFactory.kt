/*
 * Wraps the raw list in RssiFilter, DistanceFilter, SortFilter and RangeFilter, in that order, and
 * each stage takes the previous one as its source. The thresholds passed are -80 and 5.0, and the
 * range arguments are 100000 and 0. isMinor reaches only the range stage.
 */
package com.calvonex.basic.factory

import com.calvonex.library.ble.BasicBeacons
import com.calvonex.library.ble.DistanceFilter
import com.calvonex.library.ble.OriginBeacons
import com.calvonex.library.ble.RangeFilter
import com.calvonex.library.ble.RssiFilter
import com.calvonex.library.ble.SortFilter
import com.calvonex.library.ble.config.BasicConfigFactory
import com.privilin.sdk.locate.PriviLin

class MyDefaultConfigFactory(private val isMinor: Boolean = false) : BasicConfigFactory {
    override fun getBeacons(list: List<PriviLin>): BasicBeacons {
        var beacon: BasicBeacons = OriginBeacons(list)
        beacon = RssiFilter(beacon, -80)
        beacon = DistanceFilter(beacon, 5.0)
        beacon = SortFilter(beacon)
        return RangeFilter(beacon, 100000, 0, isMinor)
    }


}
