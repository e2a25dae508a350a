/*
 * Handles the calendar reminder switch on the exhibition travel screen, and requests both calendar
 * permissions again on every toggle. If they are granted, it asks the activity to insert or delete
 * the event. It then decides whether that worked by checking whether calendar data still exists
 * for the activity's title, shows a toast and records the result in mIsAddSystemCalendar.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.tool.CalendarReminderUtils
import com.calvonex.basic.widget.SwitchButton
import org.jetbrains.anko.toast

/**
 * Asks for the calendar permissions, then adds or removes the event in the system calendar.
 */
class CalendarSwitchListener(private val activity: ExhibitionTravelActivity) : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
        activity.askPermission(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR) {
            if (it.isAccepted) {
                if (checked) {
                    activity.insertCalendar()
                    // Success is judged by querying the calendar again for mTitle, not by a result
                    // from insertCalendar. If no matching data is found, the flag drops to 0.
                    if (CalendarReminderUtils.isNoCalendarData(activity,activity.mTitle)) {
                        activity.mIsAddSystemCalendar=0;
                        activity.toast("加入日历失败")
                    } else {
                        activity.toast("加入日历成功")
                        activity.mIsAddSystemCalendar=1
                    }
                } else {
                    activity.deleteCalendar()
                    // The check is the reverse of the insert branch here: finding no data for the
                    // title means the removal worked, so the flag becomes 0. Otherwise it stays 1.
                    if (CalendarReminderUtils.isNoCalendarData(activity,activity.mTitle)) {
                        activity.toast("移除日历成功")
                        activity.mIsAddSystemCalendar=0;
                    } else {
                        activity.toast("移除日历失败")
                        activity.mIsAddSystemCalendar=1
                    }
                }
            }
        }.onDeclined {
            // A denied request reverts a switch that was just turned on, without asking again.
            // Turning it off is left as it is.
            if (it.hasDenied()) {
                if (checked) {
                    // The listener is detached first because setting isChecked would otherwise
                    // call this listener again and start another permission request. It is
                    // reattached right after.
                    button.setOnCheckedChangeListener(null as SwitchButton.OnCheckedChangeListener?)
                    button.isChecked = false
                    button.setOnCheckedChangeListener(this)
                }
                activity.toast("请赋予相关权限")
            }
        }
    }

}
