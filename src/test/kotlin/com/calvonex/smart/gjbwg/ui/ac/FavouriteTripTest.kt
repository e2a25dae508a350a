/*
 * Tests favourites, trips and calendar entries through the app's screens against the stub server.
 * Each test starts from main(), which clears the config, starts the server and the music service,
 * and builds MainActivity; tab() and firstExhibition() then reach the screens the way a user
 * would. SystemCalendar is registered as the calendar provider, and it keeps its events in memory
 * so the calendar switch can be checked. pick() selects a calendar day and fires the same
 * date-change listener that a tap would. Later screens are rebuilt from intents, so each assertion
 * reads state the server saved, not state left in an old view.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CalendarView
import android.widget.RadioButton
import android.widget.TextView
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.widget.SwitchButton
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.adapter.MyCollectionAdapter
import com.calvonex.smart.gjbwg.adapter.MyExhibitionAdapter
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.loginAtStub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ExhibitionCardAdapter
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.CollectionActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.MyTripActivity
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitFragment
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitionFragment
import com.calvonex.smart.gjbwg.ui.fragment.MineFragment
import com.calvonex.smart.gjbwg.ui.ExhibitListAdapter
import com.calvonex.smart.gjbwg.waitFor
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FavouriteTripTest {

    private fun main(): MainActivity {
        // The config is cleared first, so every test starts logged out.
        AppConfig.clear()
        Stub.server
        startMusicService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tab(main: MainActivity, rb: Int, type: Class<*>): View {
        main.findViewById<RadioButton>(rb).isChecked = true
        // Waits until a fragment of the given type is visible after its radio button is checked,
        // then returns that fragment's view.
        waitFor { main.supportFragmentManager.fragments.any { type.isInstance(it) && it.isVisible } }
        return main.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!
    }

    /** The first exhibition of the Exhibition tab, its detail loaded */
    private fun firstExhibition(main: MainActivity): ExhibitionDetailActivity {
        val rv = tab(main, R.id.rbExhibition, ExhibitionFragment::class.java).findViewById<RecyclerView>(R.id.rv_card)
        // Both the data and a laid-out first row are needed, because the row's own view is
        // clicked.
        waitFor { (rv.adapter as ExhibitionCardAdapter).data.isNotEmpty() && rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = main.next(ExhibitionDetailActivity::class.java)
        // The name matching the card shows that the detail's answer has arrived.
        waitFor { detail.findViewById<TextView>(R.id.tv_name).text == (rv.adapter as ExhibitionCardAdapter).data[0].eg_name }
        return detail
    }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun favouritesListUnderTheirTabsAndASecondTapRemovesThem() {
        val main = main()
        val exhibition = firstExhibition(main)
        exhibition.findViewById<View>(R.id.tv_collect).performClick()   // not logged in: the login screen
        assertEquals(LoginActivity::class.java.name, shadowOf(exhibition).nextStartedActivity.component!!.className)
        // After logging in at the stub, the same tap saves the favourite.
        loginAtStub()
        exhibition.findViewById<View>(R.id.tv_collect).performClick()
        waitFor { text(exhibition, R.id.tv_collect) == "已收藏" }

        val list = tab(main, R.id.rbExhibit, ExhibitFragment::class.java).findViewById<RecyclerView>(R.id.rv_exhibit).adapter as ExhibitListAdapter
        waitFor { list.data.isNotEmpty() }
        // The exhibit list's first row opens ExhibitDetailActivity, which is favourited the same
        // way.
        list.onItemClickListener.onItemClick(list as BaseQuickAdapter<*, *>, null, 0)
        val exhibit = main.next(ExhibitDetailActivity::class.java)
        waitFor { text(exhibit, R.id.tv_name) == list.data[0].exhibit_name }
        exhibit.findViewById<View>(R.id.tv_collect).performClick()
        waitFor { text(exhibit, R.id.tv_collect) == "已收藏" }

        tab(main, R.id.rbMine, MineFragment::class.java).findViewById<View>(R.id.item_collection).performClick()
        val collection = main.next(CollectionActivity::class.java)
        val tabs = collection.findViewById<XTabLayout>(R.id.tabCollection)
        val cards = collection.findViewById<RecyclerView>(R.id.rv_card).adapter as MyCollectionAdapter
        // Each tab title carries its count, here one exhibition and one exhibit.
        waitFor { tabs.getTabAt(0)!!.text == "展览（1）" && tabs.getTabAt(1)!!.text == "藏品（1）" }
        // The exhibitions tab lists the favourited exhibition by name.
        assertEquals(listOf(text(exhibition, R.id.tv_name)), cards.data.map { it.obj_name })
        tabs.selectTab(tabs.getTabAt(1))
        val items = collection.findViewById<RecyclerView>(R.id.rv_coll).adapter as MyExhibitionAdapter
        waitFor { items.data.map { it.obj_name } == listOf(list.data[0].exhibit_name) }

        // A second tap on each detail removes its favourite, and the button text goes back.
        exhibition.findViewById<View>(R.id.tv_collect).performClick()
        exhibit.findViewById<View>(R.id.tv_collect).performClick()
        waitFor { text(exhibition, R.id.tv_collect) == "收藏" && text(exhibit, R.id.tv_collect) == "收藏" }
        val again = Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
        // A fresh CollectionActivity shows its empty view, and both counts read 0.
        waitFor { again.findViewById<View>(R.id.lybg).visibility == View.VISIBLE }
        assertEquals("展览（0）", again.findViewById<XTabLayout>(R.id.tabCollection).getTabAt(0)!!.text)
        assertEquals("藏品（0）", again.findViewById<XTabLayout>(R.id.tabCollection).getTabAt(1)!!.text)
    }

    @Test
    fun aTripAddedForADayListsChecksInAndIsDeleted() {
        val main = main()
        loginAtStub()
        // The calendar permissions are granted so the calendar switch is able to write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        val exhibition = firstExhibition(main)
        // This button text means the exhibition has no trip yet.
        waitFor { text(exhibition, R.id.tv_bottom_travel) == "添加行程" }
        exhibition.findViewById<View>(R.id.tv_bottom_travel).performClick()
        val travel = exhibition.next(ExhibitionTravelActivity::class.java)
        // The chosen day is three days from today.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        travel.findViewById<CalendarView>(R.id.calendarView).pick(day)
        // the calendar switch adds the day's 9 o'clock event to the system calendar, and removes it
        val calendar = Robolectric.setupContentProvider(SystemCalendar::class.java, CalendarContract.AUTHORITY)
        // The provider is registered before the switch is flipped, so the insert reaches
        // SystemCalendar.
        travel.findViewById<SwitchButton>(R.id.sw_calendar).isChecked = true
        waitFor { ShadowToast.getTextOfLatestToast() == "加入日历成功" }
        // The event title is a fixed prefix plus the exhibition name, and the event starts at
        // 09:00 on the chosen day.
        assertEquals("参观展览：" + text(exhibition, R.id.tv_name), calendar.events.single().getAsString(CalendarContract.Events.TITLE))
        assertEquals(SimpleDateFormat("yyyy-MM-dd 09:00").format(day.time),
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.events.single().getAsLong(CalendarContract.Events.DTSTART)))
        travel.findViewById<SwitchButton>(R.id.sw_calendar).isChecked = false
        // Turning the switch off deletes the event by its title, leaving the list empty.
        waitFor { ShadowToast.getTextOfLatestToast() == "移除日历成功" && calendar.events.isEmpty() }
        travel.findViewById<View>(R.id.tvSave).performClick()
        // Saving shows the success toast and finishes the screen.
        waitFor { ShadowToast.getTextOfLatestToast() == "添加行程成功" && travel.isFinishing }

        // back on the detail: the trip is there, and the same button moves it to another day
        val back = Robolectric.buildActivity(ExhibitionDetailActivity::class.java, exhibition.intent).setup().get()
        // The rebuilt detail shows that a trip already exists.
        waitFor { text(back, R.id.tv_bottom_travel) == "已添加" }
        back.findViewById<View>(R.id.tv_bottom_travel).performClick()
        val move = back.next(ExhibitionTravelActivity::class.java)
        val format = SimpleDateFormat("yyyy-MM-dd")
        // The move screen opens on the day saved before.
        waitFor { format.format(move.findViewById<CalendarView>(R.id.calendarView).date) == format.format(day.time) }
        // Moving the trip two more days makes it five days from today, and the list must show that
        // day.
        day.add(Calendar.DAY_OF_MONTH, 2)
        move.findViewById<CalendarView>(R.id.calendarView).pick(day)
        move.findViewById<View>(R.id.tvSave).performClick()
        waitFor { move.isFinishing }

        tab(main, R.id.rbMine, MineFragment::class.java).findViewById<View>(R.id.item_trip).performClick()
        val trips = main.next(MyTripActivity::class.java)
        // Both lambdas give null until the first row exists, so they can be used inside waitFor.
        val row = { a: MyTripActivity -> a.findViewById<RecyclerView>(R.id.rvMytrip).findViewHolderForAdapterPosition(0)?.itemView }
        val rowText = { a: MyTripActivity, id: Int -> row(a)?.findViewById<TextView>(id)?.text?.toString() }
        waitFor { text(trips, R.id.tvTitle) == "我的行程(1)" && row(trips) != null }
        assertEquals(format.format(day.time), rowText(trips, R.id.tvDateTrip))
        assertEquals(text(exhibition, R.id.tv_name), rowText(trips, R.id.triptitle))
        // Keeps only the digits of the check-in count, for example "已有12人打卡成功" gives 12.
        val before = rowText(trips, R.id.tvClockNum)!!.filter { it.isDigit() }.toInt()
        row(trips)!!.findViewById<View>(R.id.tvDaKa).performClick()
        waitFor { rowText(trips, R.id.tvDaKa) == "打卡成功" }

        val again = Robolectric.buildActivity(MyTripActivity::class.java).setup().get()
        waitFor { rowText(again, R.id.tvDaKa) == "打卡成功" }
        // The reopened screen keeps the checked-in state and shows the count raised by one.
        assertEquals("已有${before + 1}人打卡成功", rowText(again, R.id.tvClockNum))
        // A long press opens the delete dialog, and its confirm button removes the trip, so the
        // empty view appears.
        row(again)!!.performLongClick()
        again.dialogView().findViewById<View>(R.id.sure).performClick()
        waitFor { again.findViewById<View>(R.id.lybg).visibility == View.VISIBLE }
        val none = Robolectric.buildActivity(MyTripActivity::class.java).setup().get()
        // A fresh screen is still empty, and its title no longer carries a count.
        waitFor { none.findViewById<View>(R.id.lybg).visibility == View.VISIBLE && text(none, R.id.tvTitle) == "我的行程" }
    }

    @Test
    fun aTapWhileTheTabReloadsOpensThatTabsOwnFavourite() {
        main()
        loginAtStub()
        // One favourite of each kind is saved straight at the stub; item_type 1 with item_id 2 is
        // the exhibition the assertion expects.
        for (f in listOf("item_type=1&item_id=2", "item_type=3&item_id=1"))
            okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(Stub.server.baseUrl() + "api/favorites").post(okhttp3.RequestBody.create(
                    okhttp3.MediaType.parse("application/x-www-form-urlencoded"), "jtoken=${AppConfig.jtoken}&$f")).build()).execute().close()
        val collection = Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
        val tabs = collection.findViewById<XTabLayout>(R.id.tabCollection)
        val cards = collection.findViewById<RecyclerView>(R.id.rv_card).adapter as MyCollectionAdapter
        waitFor { cards.data.isNotEmpty() }
        tabs.selectTab(tabs.getTabAt(1))
        waitFor { (collection.findViewById<RecyclerView>(R.id.rv_coll).adapter as MyExhibitionAdapter).data.isNotEmpty() }
        tabs.selectTab(tabs.getTabAt(0))                      // tapped before its reload answers
        // The first card is tapped while its tab is still reloading; the tap must open exhibition
        // 2 from this tab, not the other tab's item.
        cards.onItemClickListener.onItemClick(cards as BaseQuickAdapter<*, *>, tabs, 0)
        assertEquals(2, shadowOf(collection).nextStartedActivity.getIntExtra(ExhibitionDetailActivity.EXHIBITION_ID, 0))
    }

    /** The system calendar, kept in memory: one calendar and its events */
    class SystemCalendar : ContentProvider() {
        /**
         * Rows added through insert to /events, in the order they came.
         */
        val events = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        /**
         * /calendars returns the single calendar, id 1. Any other query returns the ids of events
         * whose title equals the first selection argument, where an id is the event's index plus
         * one.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(arrayOf("_id")).apply {
                    if (uri.path == "/calendars") addRow(arrayOf(1L))
                    else events.filter { it.getAsString(CalendarContract.Events.TITLE) == args!![0] }.forEach { addRow(arrayOf(events.indexOf(it) + 1L)) }
                }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            if (uri.path == "/events") events.add(values!!)
            // The returned id is the new list size, so the first event gets id 1.
            return ContentUris.withAppendedId(uri, events.size.toLong())
        }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
            // Deletes by title, the first selection argument, and returns how many rows were
            // removed.
            val gone = events.filter { it.getAsString(CalendarContract.Events.TITLE) == args!![0] }
            events.removeAll(gone)
            return gone.size
        }
    }

    /** A day tapped in the calendar: its date-change listener told as the calendar tells it */
    private fun CalendarView.pick(day: Calendar) {
        // date is set first so the view shows the day. The listener stored in the private delegate
        // is then found by reflection, searching from the delegate's class up through its
        // superclasses, and called with the year, the 0-based month and the day, as a tap would.
        date = day.timeInMillis
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(this)
        val field = generateSequence<Class<*>>(delegate.javaClass) { it.superclass }
                .mapNotNull { c -> c.declaredFields.firstOrNull { it.name == "mOnDateChangeListener" } }.first()
        field.isAccessible = true
        (field.get(delegate) as CalendarView.OnDateChangeListener)
                .onSelectedDayChange(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
    }
}
