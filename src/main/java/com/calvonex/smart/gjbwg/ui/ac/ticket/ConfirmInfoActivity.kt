/*
 * Shows the booking summary built from four serializable intent extras: the chosen date, the time
 * period found in the calendar's periods by tp_id, and one inflated row per visitor listing their
 * tickets. Ticket prices are summed while the rows are built and formatted to two decimals. That
 * same string is shown on the page and later passed on to the payment page. Submitting signs the
 * request, posts one array per visitor field in visitor order, then routes to the result or
 * payment page and closes this one.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.PersonTicket
import com.calvonex.smart.gjbwg.bean.TicketDate
import com.calvonex.smart.gjbwg.bean.TicketOrder
import com.calvonex.smart.gjbwg.bean.TpBean
import com.calvonex.smart.gjbwg.bean.YyDateBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.MD5Utils
import com.calvonex.smart.gjbwg.view.TextViewCu
import org.jetbrains.anko.startActivity

/**
 * 确认预约信息：列出参观者及门票，提交订单后去支付
 */
class ConfirmInfoActivity : BaseActivity() {
    private val persons by lazy { intent.getSerializableExtra("PERSON") as List<PersonTicket> }
    private val calendarBean by lazy { intent.getSerializableExtra("CALENDAR") as TicketDate }
    private val selectYyDateBean by lazy { intent.getSerializableExtra("YYDATE") as YyDateBean }
    private val selectTpBean by lazy { intent.getSerializableExtra("TP") as TpBean }

    override fun getLayoutId() = R.layout.activity_confirm_info

    override fun initUIData() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        findViewById<TextViewCu>(R.id.tvTitle).text = "确认预约信息"
        // Needs at least three dash-separated parts, in year, month, day order, or the indexing
        // below throws.
        val date = selectYyDateBean.t_date.split("-")
        // filter()[0] throws if no period in the calendar matches the selected tp_id.
        findViewById<TextViewCu>(R.id.tvShowTime).text = "${date[0]}年${date[1]}月${date[2]}日   ${calendarBean.tps.filter { it.tp_id == selectTpBean.tp_id }[0].time_period_show}"
        val llPerson = findViewById<LinearLayout>(R.id.llPerson)
        var total = 0.0
        persons.forEachIndexed { i, person ->
            val item = LayoutInflater.from(this).inflate(R.layout.item_ticket_person, null)
            item.findViewById<TextView>(com.calvonex.basic.R.id.tvName).text = person.name
            item.findViewById<TextView>(R.id.tvTicket).text = person.ptData.pt_name
            item.findViewById<TextView>(R.id.tvCardName).text = person.cardtype.card_type
            item.findViewById<TextView>(R.id.tvCardNum).text = person.cardNum
            // Visitors are numbered from 1, so index 0 shows 参观者1.
            item.findViewById<TextView>(R.id.tvNo).text = "参观者${i + 1}"
            // Rows here are read-only, so the delete button is hidden.
            item.findViewById<ImageView>(R.id.ivDeletePerson).visibility = View.GONE
            for (book in person.ptTickets) {
                val llTicket = LayoutInflater.from(this).inflate(R.layout.item_ticket_show_person_info, null)
                llTicket.findViewById<TextView>(R.id.tvTicketName).text = book.ticket_name
                llTicket.findViewById<TextView>(R.id.tvTicketPrice).text = "${book.ticket_price}"
                item.findViewById<LinearLayout>(R.id.llTicketDetail).addView(llTicket)
                total += book.ticket_price
            }
            llPerson.addView(item)
        }
        // Tickets of 20.0 and 15.5 give "35.50"; with no tickets the total stays 0.0 and shows
        // "0.00".
        val price = String.format("%.2f", total)
        findViewById<TextView>(R.id.tvPrice).text = price
        findViewById<TextView>(R.id.tvCommit).setOnClickListener { order(price) }
    }

    /**
     * 提交订单，每位参观者一组：类型、姓名、证件类型、证件号、所选门票(逗号分隔)
     */
    private fun order(price: String) {
        // The signature is the uppercase MD5 of the uppercase MD5 of the token-and-period query
        // string with MD5_KEY appended.
        val sign = MD5Utils.md5(MD5Utils.md5("api_token=${AppConfig.api_token}&p=a&td_tp_id=${selectTpBean.td_tp_id}").toUpperCase() + AppConfig.MD5_KEY).toUpperCase()
        showLoading()
        // Each of the five per-visitor arrays follows the order of persons, so index i in every
        // array is the same visitor; each visitor's ticket ids are joined by commas, so ids 3 and
        // 7 give "3,7".
        HttpManager.ticketorder(HttpSubscriber(object : OnResultCallBack<TicketOrder> {
            override fun onSuccess(t: TicketOrder) {
                dissmissLoading()
                // A free order is booked at once (已预约); one with a price waits for its payment.
                if (t.order_status == 1) startActivity<PayResultActivity>("TIP" to t.order_msg)
                else startActivity<SelectPayWayActivity>("CALENDAR" to calendarBean, "YYDATE" to selectYyDateBean, "TP" to selectTpBean, "PRICE" to price, "TICKETORDER" to t)
                // The page closes after either route, so going back skips it.
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                dissmissLoading()
                Toast.makeText(this@ConfirmInfoActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }, lifecycle), selectTpBean.td_tp_id,
                persons.map { it.ptData.pt_id }.toTypedArray(),
                persons.map { it.name }.toTypedArray(),
                persons.map { it.cardtype.cardtype_id }.toTypedArray(),
                persons.map { it.cardNum }.toTypedArray(),
                persons.map { p -> p.ptTickets.joinToString(",") { it.ticket_id.toString() } }.toTypedArray(),
                sign)
    }
}
