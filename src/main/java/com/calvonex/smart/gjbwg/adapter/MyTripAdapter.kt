/*
 * Binds TripPlace items into trip rows showing the group image, name, place, date, weekday and
 * check-in count, and sets the state of the check-in button and icon. That state is set in two
 * passes: first by is_clock and status, then by comparing trip_time with today's date. The second
 * pass overwrites the icon and may overwrite the text. getWeek and compare_date both parse dates
 * in the yyyy-MM-dd pattern.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.TripPlace
import com.calvonex.smart.gjbwg.tool.getImageUrl

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MyTripAdapter : BaseQuickAdapter<TripPlace, BaseViewHolder>(R.layout.item_mytrip) {
    override fun convert(helper: BaseViewHolder, item: TripPlace) {
        val imageView = helper.getView<ImageView>(R.id.ivTripImg)
        imageView.loadRoundCornerImage(mContext, getImageUrl(item.ext_group_image, 155, 210), 4, R.mipmap.ic_default_home_exhall)
        helper.getView<TextView>(R.id.triptitle).text = item.eg_name
        helper.getView<TextView>(R.id.tvTripLoc).text = item.ext_group_place
        helper.getView<TextView>(R.id.tvDateTrip).text = item.trip_time
        // trip_time must be in yyyy-MM-dd form for getWeek, and the single weekday character it
        // returns is appended to the prefix.
        helper.getView<TextView>(R.id.tvWeekTrip).text = "周" + getWeek(item.trip_time)
        helper.getView<TextView>(R.id.tvClockNum).text = "已有" + item.clock_num + "人打卡成功"
        if (item.is_clock == 0) {
            helper.getView<ImageView>(R.id.ivDaKa).setImageResource(R.mipmap.bg_clock_fail)
            helper.getView<TextView>(R.id.tvDaKa).text = "打卡"
        } else {
            helper.getView<ImageView>(R.id.ivDaKa).setImageResource(R.mipmap.bg_clock_success)
            helper.getView<TextView>(R.id.tvDaKa).text = "打卡成功"
        }
        // Both check-in views are registered so the owning screen's item child click listener
        // receives taps on either one.
        helper.addOnClickListener(R.id.tvDaKa)
        helper.addOnClickListener(R.id.ivDaKa)
        if (item.status==3){
            helper.getView<TextView>(R.id.tvDaKa).text="展览已过期"
            helper.getView<TextView>(R.id.tvDaKa).isClickable=false
        }else{
            helper.getView<TextView>(R.id.tvDaKa).isClickable=true
        }
        val format = SimpleDateFormat("yyyy-MM-dd")
        val date = Date(System.currentTimeMillis())
        // Today is formatted and then reparsed at midnight, so a trip on the current day compares
        // as 0 and stays enabled; only a strictly earlier trip date gives -1.
        if (compare_date(item.trip_time, format.format(date)) == -1) {
            helper.getView<TextView>(R.id.tvDaKa).text = "行程已过期"
            helper.getView<TextView>(R.id.tvDaKa).isEnabled = false
            helper.getView<ImageView>(R.id.ivDaKa).setImageResource(R.mipmap.bg_clock_fail)
        } else {
            helper.getView<TextView>(R.id.tvDaKa).isEnabled = true
            helper.getView<ImageView>(R.id.ivDaKa).setImageResource(R.mipmap.bg_clock_success)
        }
    }

    /**
     * Maps the day of week of a yyyy-MM-dd string to one weekday character; for example
     * DAY_OF_WEEK 2 appends the character for one. Exactly one branch matches, so mWay starts
     * empty and ends with one character. An unparseable string throws from parse.
     */
    fun getWeek(date: String): String {
        var mWay = ""
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val c = Calendar.getInstance()
        c.time = sdf.parse(date)
        /** DAY_OF_WEEK counts from 1 for Sunday */
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            mWay = "${mWay}日"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            mWay = "${mWay}一"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            mWay = "${mWay}二"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            mWay = "${mWay}三"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            mWay = "${mWay}四"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            mWay = "${mWay}五"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            mWay = "${mWay}六"
        }
        return mWay
    }

    /**
     * Returns 1 when DATE1 is later than DATE2, -1 when it is earlier and 0 when they are equal;
     * any parse failure, including a null argument, is caught and also yields 0.
     */
    fun compare_date(DATE1: String?, DATE2: String?): Int {
        val df = SimpleDateFormat("yyyy-MM-dd")
        try {
            val dt1 = df.parse(DATE1)
            val dt2 = df.parse(DATE2)
            if (dt1.time > dt2.time) {
                println("dt1 在dt2前")
                return 1
            } else if (dt1.time < dt2.time) {
                println("dt1在dt2后")
                return -1
            } else {
                return 0
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return 0
    }
}
