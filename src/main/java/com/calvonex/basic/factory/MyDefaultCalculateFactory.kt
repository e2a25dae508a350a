/*
 * Smooths beacon readings over a sliding window of five samples. Each non-empty call takes the
 * first beacon of the incoming list and appends it to the window. Once the window is full, the
 * code looks for a major value (or minor, when isMinor is set) seen at least three times and
 * reports its averaged RSSI and distance. The window and maxBeaconNum persist across calls, so
 * each result depends on the calls before it. Empty input or a window that is not yet full returns
 * an empty CalculateResult.
 */
package com.calvonex.basic.factory

import android.util.SparseArray

import com.calvonex.library.ble.calculate.BasicCalculateFactory
import com.calvonex.library.ble.calculate.CalculateResult
import com.privilin.sdk.locate.PriviLin

class MyDefaultCalculateFactory(private val isMinor: Boolean = false) : BasicCalculateFactory {
    var operationBeacons: MutableList<PriviLin> = mutableListOf()
    var exBeacons: MutableList<PriviLin> = mutableListOf()

    /**
     * 最大信标号
     */
    var maxBeaconNum = -1

    override fun calculate(beacons: List<PriviLin>): CalculateResult {
        if (beacons.size < 1) {
            return CalculateResult()
        } else {
            exBeacons.clear()
            beacons.forEach {
                exBeacons.add(it)
            }
        }
        if (exBeacons.size < 1) {
            return CalculateResult()
        } else {
            // Only the first beacon of each call enters the window; the other beacons stay in
            // exBeacons until the next non-empty call clears it.
            operationBeacons.add(exBeacons[0])
        }
        // Only evaluate once a window of 5 samples has been collected
        if (operationBeacons.size == 5) {
            val sp: SparseArray<Int> = SparseArray(5)
            operationBeacons.forEach {
                val beaconNum = if (isMinor) it.minor else it.major
                if (sp.get(beaconNum) != null) {
                    sp.put(beaconNum, sp.get(beaconNum) + 1)
                } else {
                    sp.put(beaconNum, 1)
                }
            }
            var max = 0
            repeat(sp.size()) {
                if (max <= sp.valueAt(it)) {
                    max = sp.valueAt(it)
                }
            }
            // Three of five is a strict majority, so at most one number can pass. For majors
            // 7,7,3,7,9, the count for 7 is 3, so maxBeaconNum becomes 7 and the three readings
            // for 7 are averaged.
            if (max >= 3) {
                // indexOfValue returns the first key with that count, and because of the majority
                // rule only one key can have it.
                maxBeaconNum = sp.keyAt(sp.indexOfValue(max))
                var sumRssi = 0
                var sumDistance = 0.0
                operationBeacons.forEach {
                    if ((if (isMinor) it.minor else it.major) == maxBeaconNum) {
                        sumRssi += it.rssi
                        sumDistance += it.distance
                    }
                }
                // On a hit the window slides by one, so the next call evaluates again.
                operationBeacons.removeAt(0)
                // The RSSI average uses integer division, which truncates toward zero: -70, -71
                // and -71 sum to -212, and -212 / 3 gives -70.
                return CalculateResult(maxBeaconNum, sumRssi / max, sumDistance / max)
            } else {
                // With no majority the two oldest samples are dropped, so two more calls are
                // needed before the next evaluation.
                operationBeacons.removeAt(0)
                operationBeacons.removeAt(0)
                return CalculateResult()
            }
        } else {
            return CalculateResult()
        }
    }
}
