/*
 * Smooths beacon readings by voting over a sliding window of five samples, each the first beacon
 * of a call. Once five are held, a code (minor or major, chosen by isMinor) seen at least three
 * times wins, and its samples' RSSI and distance are averaged into the result; otherwise an empty
 * result is returned. The window and maxBeaconNum persist between calls.
 */
package com.calvonex.smartguide.szsbwg.d.tools

import android.util.SparseArray
import com.calvonex.library.ble.calculate.BasicCalculateFactory
import com.calvonex.library.ble.calculate.CalculateResult
import com.privilin.sdk.locate.PriviLin

class MyDefaultCalculateFactory(private val isMinor: Boolean = true) : BasicCalculateFactory {

    var operationBeacons: MutableList<PriviLin> = ArrayList()
    var maxBeaconNum = -1

    override fun calculate(beacons: List<PriviLin>): CalculateResult {
        if (beacons.size < 1) {
            return CalculateResult()
        }
        operationBeacons.add(beacons[0])
        if (operationBeacons.size == 5) {
            val sparseArray = SparseArray<Int>(5)
            for (beacon in operationBeacons) {
                val code = if (isMinor) beacon.minor else beacon.major
                val codeNum: Int? = sparseArray.get(code)
                if (codeNum != null) {
                    sparseArray.put(code, codeNum + 1)
                } else {
                    sparseArray.put(code, 1)
                }
            }
            var maxNum = 0
            for (i in 0 until sparseArray.size()) {
                if(maxNum<=sparseArray.valueAt(i)) {
                    maxNum = sparseArray.valueAt(i)
                }
            }
            // Three of five is a strict majority, so only one code can qualify, e.g. codes
            // A,A,B,A,C give A, with RSSI summed over three samples and divided by 3 using integer
            // division.
            if (maxNum >= 3) {
                maxBeaconNum = sparseArray.keyAt(sparseArray.indexOfValue(maxNum))
                var totalDis = 0.0
                var totalRssi = 0
                for (beacon in operationBeacons) {
                    val code = if (isMinor) beacon.minor else beacon.major
                    if (code == maxBeaconNum) {
                        totalDis += beacon.distance
                        totalRssi += beacon.rssi
                    }
                }
                // Dropping only the oldest leaves four samples, so the very next reading triggers
                // another vote.
                operationBeacons.removeAt(0)
                return CalculateResult(maxBeaconNum, totalRssi / maxNum, totalDis / maxNum)
            } else {
                // Drops the two oldest samples. Two more readings are then needed before the next
                // check.
                operationBeacons.removeAt(0)
                operationBeacons.removeAt(0)
                return CalculateResult()
            }
        }
        return CalculateResult()
    }
}
