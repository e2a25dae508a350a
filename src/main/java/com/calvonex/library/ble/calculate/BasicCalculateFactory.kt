package com.calvonex.library.ble.calculate

import com.privilin.sdk.locate.PriviLin

/** Picks the beacon the visitor stands at from one scan's filtered beacons. */
interface BasicCalculateFactory {
    fun calculate(beacons: List<PriviLin>): CalculateResult
}
