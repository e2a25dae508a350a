/*
 * Shows a payment screen with a countdown to the order's payment deadline, reading order details
 * from intent extras. The "pay" extra picks one of two paths: a new booking, which builds its
 * date, time slot, order number and price from serialized beans and counts down 15 minutes, or a
 * deferred payment, which takes its order number, price and time as plain strings and counts down
 * 30 minutes. Each second the countdown writes the remaining time into tvTime. When it ends, or
 * when the user confirms leaving in the dialog opened by the back arrow or back key, jumpActivity
 * closes the screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.TicketDate
import com.calvonex.smart.gjbwg.bean.TicketOrder
import com.calvonex.smart.gjbwg.bean.TpBean
import com.calvonex.smart.gjbwg.bean.YyDateBean
import com.calvonex.smart.gjbwg.ui.ac.home.VisitOrderActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_select_pay_way.*

import org.jetbrains.anko.startActivity

/**
 * 选择支付方式
 */
class SelectPayWayActivity : BaseActivity() {


    /**
     * Lazy delegates read an extra only on first access, so the bean extras are read only on the
     * non-deferred path.
     */
    private val calendarBean by lazy { intent.getSerializableExtra("CALENDAR") as TicketDate }
    private val selectYyDateBean by lazy { intent.getSerializableExtra("YYDATE") as YyDateBean }
    private val selectTpBean by lazy { intent.getSerializableExtra("TP") as TpBean }
    private val price by lazy { intent.getStringExtra("PRICE") }
    private val ticketOrder by lazy { intent.getSerializableExtra("TICKETORDER") as TicketOrder }
    private val islazypay by lazy { intent.getBooleanExtra("pay", false) }
    private val order_sn by lazy { intent.getStringExtra("order_sn") }
    private val time by lazy { intent.getStringExtra("time") }

    lateinit var mDisposable: Disposable

    /**
     * 初始化数据
     */
    override fun initUIData() {
        ivLeft.setOnClickListener {
            leaveDialog(tvTime.text.toString())
        }

        tvTitle.text = "选择支付方式"
        if (!islazypay) {
            // t_date must split into at least three dash-separated parts; for example,
            // "2020-05-01" is shown as year 2020, month 05, day 01.
            val date = selectYyDateBean.t_date.split("-")
            // The time-slot label comes from the first entry in calendarBean.tps whose tp_id
            // equals the selected one.
            tvShowTime.text = "${date[0]}年${date[1]}月${date[2]}日" + "   " + calendarBean.tps.filter { it.tp_id == selectTpBean.tp_id }[0].time_period_show
            tvOrderSN.text = ticketOrder.order_sn
            tvPrice.text = price
            // intervalRange(1, 900, 0, 1 s) emits 1 through 900 starting at once, so the display
            // counts from 899 down to 0 seconds before completing.
            mDisposable = Flowable.intervalRange(1, 15 * 60, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext {
                tvTime.text = formatLongToTimeStr((15 * 60 - it))
            }.doOnComplete {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
                jumpActivity(islazypay)
            }.subscribe()
        } else {
            tvOrderSN.text = order_sn
            tvPrice.text = price
            tvShowTime.text = time
            // This works like the new-booking path but with 1800 ticks, so the display counts from
            // 1799 down to 0 seconds.
            mDisposable = Flowable.intervalRange(1, 30 * 60, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext {
                tvTime.text = formatLongToTimeStr((30 * 60 - it))
            }.doOnComplete {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
                jumpActivity(islazypay)
            }.subscribe()
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_select_pay_way

    /**
     * Integer division splits seconds into minutes and a remainder, so 125 becomes "2分5秒". Seconds
     * are not zero-padded.
     */
    fun formatLongToTimeStr(date: Long): String {
        val min = date / 60
        val second = date - min * 60
        return min.toString() + "分" + second + "秒"
    }

    /**
     * Disposing stops the interval, so its doOnComplete cannot start another screen after this one
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable.dispose()
    }

    //返回
    private fun leaveDialog(timeText: String) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_pay_leave)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val tvGoon = holder.getView<TextView>(R.id.tvGoon)
                        val tvLeave = holder.getView<TextView>(R.id.tvLeave)
                        val tvWarning = holder.getView<TextView>(R.id.tvWarning)
                        // The layout's warning text holds a TIME placeholder, which is replaced
                        // with the countdown text captured when the dialog opened.
                        tvWarning.text = tvWarning.text.toString().replace("TIME", timeText.replace(":", "分"))

                        tvGoon.setOnClickListener {
                            dialog.dismiss()
                        }
                        // Confirming the leave takes the same exit route as a countdown timeout.
                        tvLeave.setOnClickListener {
                            dialog.dismiss()
                            jumpActivity(islazypay)
                        }
                    }

                })
                .setDimAmount(0.5f)
                .setMargin(38)
                .setOutCancel(false)
                .show(supportFragmentManager)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first down event of a back press opens the dialog and returns true, which
            // consumes the press so the default back handling does not finish the screen.
            // Auto-repeat events from a held key fall through to the superclass.
            if (event!!.repeatCount == 0) {
                leaveDialog(tvTime.text.toString())
                return true
            } else {
                return super.onKeyDown(keyCode, event)
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }


    private fun jumpActivity(payfrom: Boolean) {
        // True only finishes this screen; otherwise VisitOrderActivity is opened and this screen finishes.
        if (payfrom) {
            finish()
        } else {
            startActivity<VisitOrderActivity>()
            finish()
        }
    }
}
