/*
 * Receives the result of CustomDatePicker, which always passes a non-null Date.
 */
package com.calvonex.smart.gjbwg.view.timepicker

import java.util.Date

interface OnDateListener {
    //选好的时间
    fun setDate(date: Date?)
}
