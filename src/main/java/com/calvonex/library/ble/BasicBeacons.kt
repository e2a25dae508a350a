package com.calvonex.library.ble

import com.privilin.sdk.locate.PriviLin

/**
 * One link of the beacon filter chain: each filter wraps the link before it and yields that
 * link's beacons, filtered or reordered.
 */
abstract class BasicBeacons {
    abstract val beacons: MutableList<PriviLin>
}

/** The chain's start: the beacons as heard. */
class OriginBeacons(private val list: List<PriviLin>) : BasicBeacons() {
    override val beacons get() = list.toMutableList()
}

/** Keeps beacons heard at minRssi or stronger. */
class RssiFilter(private val origin: BasicBeacons, private val minRssi: Int) : BasicBeacons() {
    override val beacons get() = origin.beacons.filterTo(ArrayList()) { it.rssi >= minRssi }
}

/** Keeps beacons at most maxDistance metres away. */
class DistanceFilter(private val origin: BasicBeacons, private val maxDistance: Double) : BasicBeacons() {
    override val beacons get() = origin.beacons.filterTo(ArrayList()) { it.distance <= maxDistance }
}

/** Strongest signal first. */
class SortFilter(private val origin: BasicBeacons) : BasicBeacons() {
    override val beacons get() = origin.beacons.sortedByDescending { it.rssi }.toMutableList()
}

/** Keeps beacons whose major, or minor when isMinor, lies in min..max. */
class RangeFilter(private val origin: BasicBeacons, private val max: Int, private val min: Int, private val isMinor: Boolean) : BasicBeacons() {
    override val beacons get() = origin.beacons.filterTo(ArrayList()) { (if (isMinor) it.minor else it.major) in min..max }
}
