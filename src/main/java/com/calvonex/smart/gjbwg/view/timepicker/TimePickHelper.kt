/*
 * Opens a date picker: the range is derived from the optional limits, then widened so the
 * preselected minute lies inside it.
 */
package com.calvonex.smart.gjbwg.view.timepicker

import android.content.Context
import java.util.Calendar
import java.util.Date

/**
 * 时间拾取
 */
object TimePickHelper {
    fun picker(
        context: Context,
        timeType: CustomDatePicker.Type = CustomDatePicker.Type.YMDHM,//时间格式
        loop: Boolean = true,//是否支持循环拾取
        span: Int = 80,//设置年限跨度 前后问题
        selected: Date? = null,//默认选中时间 为null 当前时间
        limitMin: Date? = null,//可选择的范围min
        limitMax: Date? = null,//可选择的范围max
        onDateListener: OnDateListener
    ) {
        var min: Date? = limitMin
        var max: Date? = limitMax
        val selectTime = selected ?: Date()//默认选中
        val rightNow = Calendar.getInstance()
        rightNow.time = selectTime
        // Zeroing seconds keeps the selection and the derived bounds on whole minutes.
        rightNow.set(Calendar.SECOND, 0)
        val selectDate = rightNow.time

        // Without limitMax the range spans span years either side of the selection, e.g. 2020 with
        // span 80 gives 1940 to 2100; limitMin, if given, replaces the lower end.
        if (limitMax == null) {
            rightNow.set(Calendar.YEAR, rightNow.get(Calendar.YEAR) - span)
            min = limitMin ?: rightNow.time
            rightNow.set(Calendar.YEAR, rightNow.get(Calendar.YEAR) + span * 2)
            max = rightNow.time
        } else {
            // Here the fallback min is limitMax minus span years.
            rightNow.time = limitMax
            rightNow.set(Calendar.YEAR, rightNow.get(Calendar.YEAR) - span)
            min = limitMin ?: rightNow.time
        }
        // A bound that the selection falls outside of is moved to the selection.
        var compareTime = min!!
        if (min.compareTo(selectDate) > 0) compareTime = selectDate
        var compareTime1 = max!!
        if (max.compareTo(selectDate) < 0) compareTime1 = selectDate
        val picker = CustomDatePicker.Builder(
            context,
            timeType,
            compareTime,
            compareTime1,
            selectDate,
            loop,
            onDateListener
        ).build()
        picker?.show()
    }
}
