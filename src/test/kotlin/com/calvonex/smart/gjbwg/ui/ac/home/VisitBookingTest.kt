/*
 * Walks the visit booking flow under Robolectric, from the notice dialog through the calendar and
 * visitors' form to confirmation. dateScreen logs in, accepts the notice and waits for the
 * bookable dates. firstOpenDay picks the first of those dates and its first time slot. addVisitor
 * fills the visitor dialog, with an optional guide ticket. With a guide ticket the order waits for
 * payment and is then cancelled from its detail screen; with one plain visitor the flow ends on
 * the result screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.loginAtStub
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.ui.ac.mine.OrderActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.OrderDatailActivity
import com.calvonex.smart.gjbwg.ui.ac.ticket.AppointmentDateActivity
import com.calvonex.smart.gjbwg.ui.ac.ticket.ConfirmInfoActivity
import com.calvonex.smart.gjbwg.ui.ac.ticket.PayResultActivity
import com.calvonex.smart.gjbwg.ui.ac.ticket.SelectPayWayActivity
import com.calvonex.smart.gjbwg.ui.ac.ticket.WriteInfoActivity
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VisitBookingTest {

    private fun addVisitor(write: WriteInfoActivity, name: String, card: String, guide: Boolean = false) {
        val dialog = write.dialogView()
        // The guide ticket is the second child of llTicket, and its check box is ticked before the
        // name and card are entered.
        if (guide) dialog.findViewById<LinearLayout>(R.id.llTicket).getChildAt(1).findViewById<CheckBox>(R.id.cbName).isChecked = true
        dialog.findViewById<EditText>(R.id.etName).setText(name)
        dialog.findViewById<EditText>(R.id.etCardNum).setText(card)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        waitFor { true }
    }

    /** 参观预约 agreed to, up to the booking calendar. */
    private fun dateScreen(): AppointmentDateActivity {
        Stub.server
        startMusicService()
        loginAtStub()
        val visit = Robolectric.buildActivity(VisitOrderActivity::class.java).setup().get()
        visit.findViewById<View>(R.id.rl1).performClick()
        val start = visit.dialogView().findViewById<TextView>(R.id.tvStart)
        waitFor { start.text == "同意并继续" }
        start.performClick()
        val date = visit.next(AppointmentDateActivity::class.java)
        waitFor { date.yyDates.isNotEmpty() }
        return date
    }

    /**
     * The calendar's 14 day cells are found by the ids rldate1 to rldate14, and each cell's tag
     * holds its date string.
     */
    private fun AppointmentDateActivity.days() = (1..14).map { findViewById<RelativeLayout>(resources.getIdentifier("rldate$it", "id", packageName)) }

    /** The first open day's first time, on to the visitors' screen. */
    private fun AppointmentDateActivity.firstOpenDay(): WriteInfoActivity {
        // Taps the cell whose tag equals the first bookable date, then the first time slot, then
        // moves on to the form.
        days().first { it.tag == yyDates[0].t_date }.performClick()
        findViewById<View>(R.id.llRuTime1).performClick()
        findViewById<View>(R.id.tvToWrite).performClick()
        return next(WriteInfoActivity::class.java)
    }

    @Test
    fun twoVisitorsBookAnOpenDayAndTheOrderListsAndCancels() {
        val date = dateScreen()
        // Mondays are closed: tapping one picks nothing
        val closed = date.days().first { DateUtils.getWeekNum(it.tag as String) == 2 && it.tag as String > DateUtils.getToday() }
        assertEquals("闭馆", (closed.getChildAt(1) as TextView).text.toString())
        closed.performClick()
        // Tapping a closed day leaves the selection null.
        assertEquals(null, date.selectYyDateBean)

        val write = date.firstOpenDay()
        // An empty name is refused with a toast, and no visitor is added.
        addVisitor(write, "", "110101199001011234")
        assertEquals("请填写完整的参观者信息", ShadowToast.getTextOfLatestToast())
        addVisitor(write, "张三", "110101199001011234", guide = true)
        // tvAddPerson opens the dialog again for the second visitor.
        write.findViewById<View>(R.id.tvAddPerson).performClick()
        addVisitor(write, "李四", "110101199202022345")
        write.findViewById<View>(R.id.tvCommit).performClick()

        val confirm = write.next(ConfirmInfoActivity::class.java)
        // Both visitors must reach the confirm screen as rows of llPerson.
        assertEquals(2, confirm.findViewById<LinearLayout>(R.id.llPerson).childCount)
        confirm.findViewById<View>(R.id.tvCommit).performClick()
        // The order request must be answered and the next screen started before that screen is
        // read.
        waitFor { shadowOf(confirm).peekNextStartedActivity() != null }
        val pay = confirm.next(SelectPayWayActivity::class.java)
        val sn = pay.findViewById<TextView>(R.id.tvOrderSN).text.toString()

        // the guide ticket has a price, so the order waits for a payment and can be cancelled
        val orders = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        val rv = orders.findViewById<RecyclerView>(R.id.rvOrder)
        // Waits for more than one order; the one at position 0 must carry the order number shown
        // on the pay screen.
        waitFor { rv.adapter!!.itemCount > 1 }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("订单编号 $sn", row.findViewById<TextView>(R.id.tvOrederNum).text.toString())
        assertEquals("待支付", row.findViewById<TextView>(R.id.tvOrderState).text.toString())
        row.findViewById<View>(R.id.tvOrderDetail).performClick()
        val detail = orders.next(OrderDatailActivity::class.java)
        waitFor { detail.visidorList.size == 2 }
        assertEquals(listOf("张三", "李四"), detail.visidorList.map { it.toi_username })
        detail.findViewById<View>(R.id.btn_cancel).performClick()
        // Cancelling shows a dialog whose text must be "成功". Two seconds of looper time then let
        // the detail screen finish.
        assertEquals("成功", detail.dialogView().findViewById<TextView>(R.id.textRefund).text.toString())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(detail.isFinishing)
        // A new detail screen built from the same intent reads the order again and must show
        // "已取消".
        val again = Robolectric.buildActivity(OrderDatailActivity::class.java, detail.intent).setup().get()
        waitFor { again.findViewById<TextView>(R.id.tvOrder).text == "已取消" }
    }

    @Test
    fun aFreeBookingEndsOnItsResult() {
        val write = dateScreen().firstOpenDay()
        addVisitor(write, "王五", "110101199303033456")
        // With one visitor and no guide ticket, commit and confirm lead to PayResultActivity
        // instead of the pay screen.
        write.findViewById<View>(R.id.tvCommit).performClick()
        val confirm = write.next(ConfirmInfoActivity::class.java)
        confirm.findViewById<View>(R.id.tvCommit).performClick()
        waitFor { shadowOf(confirm).peekNextStartedActivity() != null }
        val result = confirm.next(PayResultActivity::class.java)
        assertEquals("预约结果", result.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
