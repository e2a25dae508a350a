/*
 * Builder gathers the arguments and build wraps them. show opens a DatePickerDialog on the
 * selected date, bounded by min and max. For YMD the picked date is reported at once. For YMDHM a
 * 24-hour TimePickerDialog follows, and the listener is called only after a time is set.
 */
package com.calvonex.smart.gjbwg.view.timepicker

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import java.util.Calendar
import java.util.Date

/**
 * 时间选择：先选日期，YMDHM 再选时分，选好回调 OnDateListener；min/max 之外的日期不可选
 */
class CustomDatePicker private constructor(private val builder: Builder) {

    enum class Type { YMD, YMDHM }

    class Builder(val context: Context, val type: Type, val min: Date, val max: Date, val selected: Date, val loop: Boolean, val listener: OnDateListener) {
        fun build(): CustomDatePicker? = CustomDatePicker(this)
    }

    fun show() {
        val calendar = Calendar.getInstance()
        calendar.time = builder.selected
        // One Calendar serves both dialogs. set(year, month, day) keeps the selected date's hour,
        // minute and seconds, so a YMD result still carries them.
        val dialog = DatePickerDialog(builder.context, { _, year, month, day ->
            calendar.set(year, month, day)
            if (builder.type == Type.YMD) {
                builder.listener.setDate(calendar.time)
            } else {
                TimePickerDialog(builder.context, { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    builder.listener.setDate(calendar.time)
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.minDate = builder.min.time
        dialog.datePicker.maxDate = builder.max.time
        dialog.show()
    }
}
