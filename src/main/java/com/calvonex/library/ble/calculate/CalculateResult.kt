package com.calvonex.library.ble.calculate

/** The beacon number picked, with its average RSSI and distance; num is -1 when none was. */
class CalculateResult(val num: Int, val rssi: Int, val distance: Double) {
    constructor() : this(-1, 0, 0.0)
}
