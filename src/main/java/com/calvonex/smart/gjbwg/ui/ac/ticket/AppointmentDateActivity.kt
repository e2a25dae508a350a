/*
 * Shows a two-week booking calendar and lets the user pick a date and then one of three time slots
 * before moving on to WriteInfoActivity. loadTicketCalendar fetches a TicketDate and fills the
 * shared lists (yyDates, tpsLists, closed_pre_week). It then calls showWeek, which lays the dates
 * onto fourteen cells, and showTime, which labels the slot rows. Tapping a date that still has
 * tickets calls fixTimeState, which restyles the slots and clears any earlier slot choice. The
 * confirm button checks selectYyDateBean and selectTpBean before it starts the next screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.TicketDate
import com.calvonex.smart.gjbwg.bean.TpBean
import com.calvonex.smart.gjbwg.bean.TpsBean
import com.calvonex.smart.gjbwg.bean.YyDateBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.view.TextViewCu
import kotlinx.android.synthetic.main.activity_appointment.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class AppointmentDateActivity : BaseActivity() {


    /**
     * The date cell that is currently highlighted, so the next date tap can restore its normal
     * style before highlighting another cell.
     */
    var lastClickDateView: RelativeLayout? = null
    /**
     * The time slot the user has chosen; fixTimeState sets it back to null whenever a date is
     * tapped, so a slot must be picked again for each date.
     */
    var selectTpBean: TpBean? = null
    /**
     * The date the user has chosen; the confirm button refuses to continue while this or
     * selectTpBean is null.
     */
    var selectYyDateBean: YyDateBean? = null
    /**
     * Replaced by the first entry of yy_date when the response has any; otherwise this default
     * drives the calendar layout.
     */
    var firstdata = "2020-06-30"
    var firstShowData = ""//界面上显示的第一天，即firstdata所在那一周的星期一
    /**
     * Filled by showWeek in order rldate1 to rldate14, so index 0 to 6 is the first week and 7 to
     * 13 the second.
     */
    var allDateViews = mutableListOf<View>()
    var yyDates = mutableListOf<YyDateBean>()
    var tpsLists = mutableListOf<TpsBean>()
    var closed_pre_week = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_appointment
    }

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        findViewById<TextViewCu>(R.id.tvTitle).text = "预约服务系统"
        loadTicketCalendar()
    }


    /**
     * The loading indicator is dismissed on both success and error. On error nothing else runs, so
     * the calendar stays empty and the confirm button gets no listener.
     */
    private fun loadTicketCalendar() {
        showLoading()
        val callback = object : OnResultCallBack<TicketDate> {
            override fun onSuccess(t: TicketDate) {
                dissmissLoading()
                if (t.closed_pre_week.isNotEmpty()) {//将闭馆的星期存起来，用于后面处理
                    closed_pre_week.addAll(t.closed_pre_week)
                }
                yyDates.addAll(t.yy_date)
                tpsLists.addAll(t.tps)
                if (t.yy_date.size > 0) {
                    // Takes "yyyy-MM" from the first date and swaps dashes for dots, e.g.
                    // "2020-06-30" gives "2020-06" and then "2020.06".
                    tvYM.text = t.yy_date[0].t_date
                        .substring(0, 7)
                        .replace("-", ".")
                    firstdata = t.yy_date[0].t_date
                }
                // The listener is attached only after data arrives, and the whole TicketDate is
                // passed on along with the chosen date and slot.
                tvToWrite.setOnClickListener {
                    if (selectYyDateBean == null) {
                        toast("请选择日期")
                        return@setOnClickListener
                    }
                    if (selectTpBean == null) {
                        toast("请选择时段")
                        return@setOnClickListener
                    }
                    startActivity<WriteInfoActivity>(
                        "CALENDAR" to t,
                        "YYDATE" to selectYyDateBean,
                        "TP" to selectTpBean
                    )
                }
                // showWeek must run after yyDates and closed_pre_week are filled, because it reads
                // both to style the cells.
                showWeek()
                showTime()
            }

            override fun onError(code: Int, errorMsg: String) {
                dissmissLoading()
            }
        }
        HttpManager.ticketCalendar(HttpSubscriber(callback, lifecycle))
    }


    fun showWeek(){//显示日期
        //先确定firstData应该显示在星期几
        val weeks = DateUtils.getWeekNum(firstdata)
        // Each weekday value maps to a fixed cell and a backward offset: a value n from 2 to 7
        // puts firstdata in cell n-1 and steps back n-2 days, and a value of 1 puts it in cell 7
        // and steps back 6 days. For example, a value of 4 writes into date3 and sets
        // firstShowData to firstdata minus 2 days. Any other value leaves firstShowData unchanged.
        if (weeks == 1) {
            date7.text = firstdata!!.split("-")[2]
            firstShowData = DateUtils.getDay(firstdata, -6)
        }else if (weeks == 2) {
            date1.text = firstdata!!.split("-")[2]
            firstShowData = firstdata
        }else if (weeks == 3) {
            date2.text = firstdata!!.split("-")[2]
            firstShowData = DateUtils.getDay(firstdata, -1)
        }else if (weeks == 4) {
            date3.text = firstdata!!.split("-")[2]
            firstShowData = DateUtils.getDay(firstdata, -2)
        }else if (weeks == 5) {
            date4.text = firstdata!!.split("-")[2]
            firstShowData = DateUtils.getDay(firstdata, -3)
        }else if (weeks == 6) {
            date5.text = firstdata!!.split("-")[2]
            firstShowData = DateUtils.getDay(firstdata, -4)
        }else if (weeks == 7) {
            date6.text = firstdata!!.split("-")[2]
            firstShowData = DateUtils.getDay(firstdata, -5)
        }
        //两周共14天的日期View都塞进集合，方便循环
        allDateViews.add(rldate1)
        allDateViews.add(rldate2)
        allDateViews.add(rldate3)
        allDateViews.add(rldate4)
        allDateViews.add(rldate5)
        allDateViews.add(rldate6)
        allDateViews.add(rldate7)
        allDateViews.add(rldate8)
        allDateViews.add(rldate9)
        allDateViews.add(rldate10)
        allDateViews.add(rldate11)
        allDateViews.add(rldate12)
        allDateViews.add(rldate13)
        allDateViews.add(rldate14)
        //现在根据firstShowData显示的那天向下塞
        for (i in 0..13) {
            // Each cell is read as a RelativeLayout with child 0 for the day number, child 1 for
            // the status label and child 2 for the today marker.
            val rl14 = allDateViews[i] as RelativeLayout
            // The tag is later compared with YyDateBean.t_date using ==. A cell matches only if
            // getDay returns a string in exactly the same format as t_date.
            rl14.tag = DateUtils.getDay(firstShowData, i)//给每天的View标上日期，后面循环比对时使用
            (rl14.getChildAt(0) as TextView).text = DateUtils.getDay(firstShowData, i).split("-")[2]
            if (DateUtils.getToday() == DateUtils.getDay(firstShowData, i)) {
                val rl1 = allDateViews[i] as RelativeLayout
                (rl1.getChildAt(2) as TextView).visibility = View.VISIBLE
            }
        }
        //现在根据后面给的数据改变当天的显示状态
        for (ydate in yyDates) {
            for (dateView in allDateViews) {
                if (dateView.tag == ydate.t_date) {
                    if (ydate.tp_last_stock_sum > 0) {
                        //有票
                        dateView.setBackgroundResource(R.drawable.shape_ticket_week_state2)
                        ((dateView as RelativeLayout).getChildAt(1) as TextView).text = "余${ydate.tp_last_stock_sum}"
                        (dateView.getChildAt(1) as TextView).setTextColor(this.resources.getColor(R.color.home_top))
                        (dateView.getChildAt(0) as TextView).setTextColor(this.resources.getColor(R.color.black))
                        // Only dates with stock left get a click listener, so a full day cannot
                        // become selectYyDateBean.
                        dateView.setOnClickListener {
                            //显示时间选择栏
                            llduan.visibility = View.VISIBLE
                            // This happens before fixTimeState, which clears selectTpBean.
                            // Switching dates therefore always discards the earlier slot choice.
                            selectYyDateBean = ydate
                            //第一步先将样式全部归为默认状态
                            if (lastClickDateView != null) {
                                (lastClickDateView!!.getChildAt(0) as TextView).setTextColor(this.resources.getColor(R.color.black))
                                (lastClickDateView!!.getChildAt(1) as TextView).setTextColor(this.resources.getColor(R.color.home_top))
                                (lastClickDateView!!.getChildAt(2) as TextView).setTextColor(this.resources.getColor(R.color.home_top))
                                // Restores the earlier cell to the same style it received above
                                // when it was marked as having tickets.
                                lastClickDateView!!.setBackgroundResource(R.drawable.shape_ticket_week_state2)
                            }
                            //记录最后一次点击事件View
                            lastClickDateView = dateView
                            dateView.setBackgroundResource(R.drawable.shape_ticket_week_state_click)
                            (lastClickDateView!!.getChildAt(0) as TextView).setTextColor(this.resources.getColor(R.color.white))
                            (lastClickDateView!!.getChildAt(1) as TextView).setTextColor(this.resources.getColor(R.color.white))
                            (lastClickDateView!!.getChildAt(2) as TextView).setTextColor(this.resources.getColor(R.color.white))
                            fixTimeState(ydate)//及时处理一下具体时间颜色状态选择
                        }
                    } else { //没票
                        // A full day gets no click listener, and its label shows "已满" instead of a
                        // count.
                        dateView.setBackgroundResource(R.drawable.shape_ticket_week_state3)
                        ((dateView as RelativeLayout).getChildAt(1) as TextView).text = "已满"
                        (dateView.getChildAt(0) as TextView).setTextColor(this.resources.getColor(R.color.black))
                        (dateView.getChildAt(1) as TextView).setTextColor(this.resources.getColor(R.color.black5a))
                    }
                }
            }
        }
        //还有其他类型的不用选择的日期，现在开始判断
        for (close in closed_pre_week) {
            when (close) {
                "1" -> {
                    (rldate1.getChildAt(1) as TextView).text = "闭馆"
                    (rldate8.getChildAt(1) as TextView).text = "闭馆"
                }
                "2" -> {
                    (rldate2.getChildAt(1) as TextView).text = "闭馆"
                    (rldate9.getChildAt(1) as TextView).text = "闭馆"
                }
                "3" -> {
                    (rldate3.getChildAt(1) as TextView).text = "闭馆"
                    (rldate10.getChildAt(1) as TextView).text = "闭馆"
                }
                "4" -> {
                    (rldate4.getChildAt(1) as TextView).text = "闭馆"
                    (rldate11.getChildAt(1) as TextView).text = "闭馆"
                }
                "5" -> {
                    (rldate5.getChildAt(1) as TextView).text = "闭馆"
                    (rldate12.getChildAt(1) as TextView).text = "闭馆"
                }
                "6" -> {
                    (rldate6.getChildAt(1) as TextView).text = "闭馆"
                    (rldate13.getChildAt(1) as TextView).text = "闭馆"
                }
                "7" -> {
                    (rldate7.getChildAt(1) as TextView).text = "闭馆"
                    (rldate14.getChildAt(1) as TextView).text = "闭馆"
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reads indices 0 to 2 directly, so the response's tps list must hold at least three entries
     * or this throws.
     */
    fun showTime(){//显示时间
        tvRuTime1.text = tpsLists[0].time_period_show
        tvRuTime2.text = tpsLists[1].time_period_show
        tvRuTime3.text = tpsLists[2].time_period_show
    }

    /**
     * Also assumes ydate.tp has at least three entries, one per slot row. Every call resets all
     * three rows from stock and sets the selection to null, so it also serves as a "clear all"
     * step before a row is highlighted.
     */
    fun fixTimeState(ydate: YyDateBean) {//上面点击日期后，根据给的人数处理时间段显示状态即可
        selectTpBean = null
        //时间段1
        if (ydate.tp[0].tp_last_stock > 0) {//有票
            llRuTime1.setBackgroundResource(R.drawable.shape_ticket_week_state2)
            tvRuTicket1.text = "有票"
            tvRuTime1.setTextColor(this.resources.getColor(R.color.black))
            tvRuTicket1.setTextColor(this.resources.getColor(R.color.black))
            // The listener captures ydate, so the row stays bound to the date that was tapped
            // last.
            llRuTime1.setOnClickListener(View.OnClickListener {
                // Calling fixTimeState first resets all three rows to their unselected look. This
                // leaves only the tapped row highlighted, and the next line then re-styles it.
                fixTimeState(ydate)
                llRuTime1.setBackgroundResource(R.drawable.shape_ticket_week_state_click)
                tvRuTime1.setTextColor(this.resources.getColor(R.color.white))
                tvRuTicket1.setTextColor(this.resources.getColor(R.color.white))
                selectTpBean = ydate.tp[0]
            })
        } else {//没票
            llRuTime1.setBackgroundResource(R.drawable.shape_ticket_week_state4)
            tvRuTicket1.text = "已满"
            tvRuTime1.setTextColor(this.resources.getColor(R.color.black9a))
            tvRuTicket1.setTextColor(this.resources.getColor(R.color.black9a))
            // Removing the listener stops a full slot from keeping a handler left over from an
            // earlier date where it had stock.
            llRuTime1.setOnClickListener(null)
        }
        //时间段2
        if (ydate.tp[1].tp_last_stock > 0) {//有票
            llRuTime2.setBackgroundResource(R.drawable.shape_ticket_week_state2)
            tvRuTicket2.text = "有票"
            tvRuTime2.setTextColor(this.resources.getColor(R.color.black))
            tvRuTicket2.setTextColor(this.resources.getColor(R.color.black))
            llRuTime2.setOnClickListener(View.OnClickListener {
                fixTimeState(ydate)
                llRuTime2.setBackgroundResource(R.drawable.shape_ticket_week_state_click)
                tvRuTime2.setTextColor(this.resources.getColor(R.color.white))
                tvRuTicket2.setTextColor(this.resources.getColor(R.color.white))
                // The slot object is taken from the chosen date's tp list, not from tpsLists, so
                // it carries that date's stock.
                selectTpBean = ydate.tp[1]
            })
        } else {//没票
            llRuTime2.setBackgroundResource(R.drawable.shape_ticket_week_state4)
            tvRuTicket2.text = "已满"
            tvRuTime2.setTextColor(this.resources.getColor(R.color.black9a))
            tvRuTicket2.setTextColor(this.resources.getColor(R.color.black9a))
            // As with slot 1, a full slot loses any listener set for an earlier date.
            llRuTime2.setOnClickListener(null)
        }
        //时间段3
        if (ydate.tp[2].tp_last_stock > 0) {//有票
            llRuTime3.setBackgroundResource(R.drawable.shape_ticket_week_state2)
            tvRuTicket3.text = "有票"
            tvRuTime3.setTextColor(this.resources.getColor(R.color.black))
            tvRuTicket3.setTextColor(this.resources.getColor(R.color.black))
            // Same pattern as slot 1: reset all rows, then highlight this row and record
            // ydate.tp[2].
            llRuTime3.setOnClickListener(View.OnClickListener {
                fixTimeState(ydate)
                llRuTime3.setBackgroundResource(R.drawable.shape_ticket_week_state_click)
                tvRuTime3.setTextColor(this.resources.getColor(R.color.white))
                tvRuTicket3.setTextColor(this.resources.getColor(R.color.white))
                selectTpBean = ydate.tp[2]
            })
        } else {//没票
            llRuTime3.setBackgroundResource(R.drawable.shape_ticket_week_state4)
            tvRuTicket3.text = "已满"
            tvRuTime3.setTextColor(this.resources.getColor(R.color.black9a))
            tvRuTicket3.setTextColor(this.resources.getColor(R.color.black9a))
            llRuTime3.setOnClickListener(null)
        }

    }

}
