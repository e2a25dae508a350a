/*
 * Lets the user pick a visit date for one exhibition and saves it through HttpManager, either as a
 * new trip or as an update to an existing one. When opened for an existing trip, it first loads
 * the stored id and date, and an error there closes the page. mDate is the single source for the
 * chosen day: the calendar view writes it, the load overwrites it, and both saving and the
 * system-calendar event read it. The calendar switch is handed to CalendarSwitchListener together
 * with this activity.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.app.Activity
import android.content.ContentValues
import android.provider.CalendarContract
import com.calvonex.basic.tool.CalendarReminderUtils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.ExhibitionTripBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import kotlinx.android.synthetic.main.activity_exhibition_travel.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 添加行程：选择参观日期，可同时加入系统日历
 */
class ExhibitionTravelActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity, egId: Int, name: String, isTrip: Boolean) {
            activity.startActivity<ExhibitionTravelActivity>("EG_ID" to egId, "NAME" to name, "IS_TRIP" to isTrip)
        }
    }

    private val mEgId by lazy { intent.getIntExtra("EG_ID", 0) }
    private val mIsTrip by lazy { intent.getBooleanExtra("IS_TRIP", false) }
    //日历事件标题
    val mTitle by lazy { "参观展览：" + intent.getStringExtra("NAME") }
    //是否加入系统日历 1是 0否
    var mIsAddSystemCalendar = 0
    private var mEtripId = 0
    private val mFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val mDate = Calendar.getInstance()

    override fun getLayoutId(): Int = R.layout.activity_exhibition_travel

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "添加行程"
        tvName.text = intent.getStringExtra("NAME")
        // The minimum is set a second before now so today itself stays selectable.
        calendarView.minDate = System.currentTimeMillis() - 1000
        // CalendarView months are zero-based like Calendar's, so they pass straight through; the
        // time of day stays as it was when mDate was created.
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth -> mDate.set(year, month, dayOfMonth) }
        // The switch starts on only when isNoCalendarData returns false for mTitle.
        mIsAddSystemCalendar = if (CalendarReminderUtils.isNoCalendarData(this, mTitle)) 0 else 1
        sw_calendar.isChecked = mIsAddSystemCalendar == 1
        sw_calendar.setOnCheckedChangeListener(CalendarSwitchListener(this))
        tvSave.setOnClickListener { saveTrip() }
        if (mIsTrip) getTrip()
    }

    /**
     * 已添加过行程时取回行程id和日期
     */
    private fun getTrip() {
        HttpManager.getExhibitionTrip(HttpSubscriber(object : OnResultCallBack<ExhibitionTripBean> {
            override fun onSuccess(t: ExhibitionTripBean) {
                mEtripId = t.etrip_id
                // Moving calendarView.date as well keeps the view on the stored day; a null parse
                // leaves the defaults in place.
                mFormat.parse(t.trip_time)?.let {
                    mDate.time = it
                    calendarView.date = it.time
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
                // Without the stored trip there is nothing to edit, so the page closes.
                finish()
            }
        }, lifecycle), mEgId)
    }

    private fun saveTrip() {
        // If no day was picked this is today, since mDate starts at the current time.
        val tripTime = mFormat.format(mDate.time)
        val back = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                toast("添加行程成功")
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
            }
        }
        if (mIsTrip) {
            // Existing trips are updated by mEtripId; new ones are posted with only the exhibition
            // id.
            HttpManager.getExhibitionTripSave(HttpSubscriber(back, lifecycle), mEtripId, mEgId, mIsAddSystemCalendar, 1, tripTime)
        } else {
            HttpManager.postTrip(HttpSubscriber(back, lifecycle), mEgId, mIsAddSystemCalendar, 1, tripTime)
        }
    }

    /**
     * 在系统日历中添加当天9点的提醒事件
     */
    fun insertCalendar() {
        val cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null) ?: return
        // The return inside use leaves insertCalendar and still closes the cursor; with no
        // calendars, no event is added.
        val calId = cursor.use { if (it.moveToFirst()) it.getLong(0) else return }
        // Cloned so the 9:00 hour never leaks into mDate, which saveTrip formats.
        val start = mDate.clone() as Calendar
        start.set(Calendar.HOUR_OF_DAY, 9)
        start.set(Calendar.MINUTE, 0)
        val event = ContentValues()
        event.put(CalendarContract.Events.CALENDAR_ID, calId)
        event.put(CalendarContract.Events.TITLE, mTitle)
        event.put(CalendarContract.Events.DTSTART, start.timeInMillis)
        event.put(CalendarContract.Events.DTEND, start.timeInMillis + 60 * 60 * 1000)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        event.put(CalendarContract.Events.EVENT_TIMEZONE, start.timeZone.id)
        val uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return
        val reminder = ContentValues()
        reminder.put(CalendarContract.Reminders.EVENT_ID, uri.lastPathSegment?.toLong())
        // The alert fires an hour before the 9:00 start, at 8:00.
        reminder.put(CalendarContract.Reminders.MINUTES, 60)
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
    }

    /**
     * 删除系统日历中标题为mTitle的事件
     */
    fun deleteCalendar() {
        // Matches on the title alone, so every event with this exhibition name is removed,
        // whichever calendar holds it.
        contentResolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + " = ?", arrayOf(mTitle))
    }
}
