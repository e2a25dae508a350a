/*
 * Checks the system calendar provider for events whose title exactly equals the given text. The
 * title is passed as a bound selection argument.
 */
package com.calvonex.basic.tool

import android.content.Context
import android.provider.CalendarContract

object CalendarReminderUtils {
    /**
     * 系统日历里没有标题为 title 的事件时返回 true
     */
    fun isNoCalendarData(context: Context, title: String): Boolean {
        val cursor = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
                CalendarContract.Events.TITLE + " = ?", arrayOf(title), null) ?: return true
        // use closes the cursor after counting. A null cursor has already counted as no data.
        cursor.use { return it.count == 0 }
    }
}
