/*
 * Each call builds a new SimpleDateFormat with the enum's pattern, Locale.CHINA and the default
 * time zone.
 */
package com.calvonex.smart.gjbwg.view.timepicker

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    enum class TimeType(val pattern: String) { YMD("yyyy-MM-dd"), YMDHM("yyyy-MM-dd HH:mm") }

    fun format(date: Date, type: TimeType): String = SimpleDateFormat(type.pattern, Locale.CHINA).format(date)
}
