/*
 * Shows one ticket order, fetched by the id passed in the intent, and lists its visitors and
 * tickets through OrderDetailAdapter. In refund mode, the adapter's check callbacks update
 * checkMap and the running refundmoney. The confirm button then sends the checked ticket ids,
 * joined with commas, to refundTicket. An order with status 2 gets a 15-minute countdown held in
 * mDisposable, which onDestroy disposes. After a refund or cancel succeeds, a dialog is shown and
 * the screen finishes two seconds later.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.extend.centerCustomToast
import com.calvonex.basic.extend.loadImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.OrderDetailAdapter
import com.calvonex.smart.gjbwg.adapter.TicketAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.OrderMsg
import com.calvonex.smart.gjbwg.bean.TicketorderMsgDatail
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_order_datail.*
import java.util.concurrent.TimeUnit

class OrderDatailActivity : BaseActivity() {
    /**
     * Assigned only when the loaded order has status 2, so onDestroy must check isInitialized
     * before disposing.
     */
    lateinit var mDisposable: Disposable
    val orderDetailAdapter: OrderDetailAdapter by lazy { OrderDetailAdapter() }
    val ticketorderMsg: TicketAdapter by lazy { TicketAdapter() }
    var visidorList: MutableList<OrderMsg> = mutableListOf()
    /**
     * Maps each ticket id to its latest checked state. Unchecked tickets stay in the map as false,
     * and LinkedHashMap keeps the ids in the order they were first toggled.
     */
    var checkMap = LinkedHashMap<String, Boolean>()
    var titem_ids: String = ""
    /**
     * Running sum, as Int, of discount_price over the currently checked tickets; it is shown in
     * tvRefundMoney.
     */
    var refundmoney = 0
    override fun getLayoutId(): Int = R.layout.activity_order_datail

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "订单详情"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        rvVistorMsg.layoutManager = LinearLayoutManager(this)
        rvVistorMsg.adapter = orderDetailAdapter

        // Falls back to 100 when the intent has no torder_id extra.
        val torderId = intent.getIntExtra("torder_id", 100)

        ticketorderdetail(torderId)

        // Entering refund mode only goes one way: none of these handlers makes btnRefund visible
        // again.
        btnRefund.setOnClickListener{
            btnRefund.visibility = View.GONE
            lyConRefund.visibility = View.VISIBLE
            orderDetailAdapter.setIsRefund(true)
        }

        btn_conRefund.setOnClickListener {
            if (!checkMap.isEmpty()) {
                // rebuild the selected ids from the current selection
                titem_ids = ""
                // For example, {"5":true,"7":false,"9":true} builds "5,9,", and the substring
                // below drops the trailing comma to send "5,9".
                for ((key, value) in checkMap) {
                    if (value) {
                        titem_ids += "$key,"
                    }
                }
                // Catches a map that holds only false entries, meaning everything was unchecked
                // again.
                if (titem_ids.isBlank()) {
                    centerCustomToast("请选择相应的门票")
                } else {
                    var titem_id = titem_ids.substring(0, titem_ids.length -1)
                    refundticket(titem_id)
                }
            } else {
                centerCustomToast("请选择相应的门票")
            }
            // Every tap locks the button for 4 seconds, even one that only showed the warning
            // toast; any checkbox change unlocks it earlier.
            btn_conRefund.isClickable = false
            Handler().postDelayed({btn_conRefund.isClickable = true},4000)
        }

        orderDetailAdapter.setListener(object : OrderDetailAdapter.OnCheckedListener {
            override fun checked(titem_ids: String, checked: Boolean) {
                btn_conRefund.isClickable = true
                // Compares the old and new state so that a repeated report of the same state
                // leaves the total unchanged.
                val wasChecked = checkMap[titem_ids] == true
                checkMap[titem_ids] = checked
                // Scans every ticket of every visitor, so the price is applied once for each
                // ticket that matches the id.
                for (i in visidorList.indices) {
                    for (j in visidorList[i].tickets.indices) {
                        if (visidorList[i].tickets[j].titem_id == titem_ids) {
                            val price = visidorList[i].tickets[j].discount_price.toInt()
                            // For example, checking a ticket priced 30 from the unchecked state
                            // adds 30; unchecking it subtracts 30; checking it again while already
                            // checked adds nothing.
                            if (wasChecked != checked) refundmoney += if (checked) price else -price
                            tvRefundMoney.text = "$refundmoney"
                        }
                    }
                }


            }

        })

        orderDetailAdapter.setCodeListener(object: OrderDetailAdapter.OnCodeClickListener{
            override  fun clicked(code:String, name:String, card:String, ticket_type:String){
                // Opens a dialog that loads the code string as an image into ivQrCode, along with
                // the name, ticket type and card number.
                var mDialog = NiceDialog.init()
                        .setLayoutId(R.layout.dialog_qr_code)
                        .setConvertListener(object : ViewConvertListener() {
                            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

                                (holder.getView(R.id.ivQrCode) as ImageView).loadImage(this@OrderDatailActivity,code)
                                (holder.getView(R.id.tvName1) as TextView).text = name
                                (holder.getView(R.id.tvTicketName1) as TextView).text = ticket_type
                                (holder.getView(R.id.tvCardName1) as TextView).text = "身份证"+card

                            }
                        })
                        .setDimAmount(0.5f)
                        .setMargin(60)
                        .setOutCancel(true)
                mDialog.show(supportFragmentManager)

            }
        })

        btn_cancel.setOnClickListener {
            // 取消订单
            cancaelOrder(torderId)
        }

        btn_pay.setOnClickListener {
            // 支付
        }

    }

    /**
     * The HttpSubscriber is tied to the activity lifecycle; on error, the server's message is
     * shown as a toast.
     */
    private fun ticketorderdetail(torder_id: Int) {
        HttpManager.ticketorderdatail(HttpSubscriber<TicketorderMsgDatail>(object : OnResultCallBack<TicketorderMsgDatail> {

            override fun onSuccess(t: TicketorderMsgDatail) {
                tvOrdertime.text = t.t_date + "     " + t.time_period
                tvOrderNum.text = t.order_sn
                tvOrderTime.text = t.add_time
                tvOrderMoney.text = t.order_amount
                tvOrder.text = t.order_status_show

                // Replaces visidorList so that the check listener looks up prices in the newly
                // loaded items.
                visidorList = t.item.toMutableList()
                orderDetailAdapter.setNewData(visidorList)
                // Status 2 shows the wait-for-payment layout and the countdown; otherwise
                // can_refund decides whether the refund button appears.
                if (t.order_status == 2) {
                    btnRefund.visibility = View.GONE
                    lyWaitPay.visibility = View.VISIBLE
                    paytimetext.visibility = View.VISIBLE
                    tvPaytime.visibility = View.VISIBLE
                    // Emits 1 through 900, one per second, starting at once, and shows 900 minus
                    // the value: first 14分59秒, last 0分0秒, then completes.
                    mDisposable = Flowable.intervalRange(1, 15 * 60, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { aLong ->
                                tvPaytime.text = formatLongToTimeStr((60 * 15 - aLong))
                            }
                            .doOnComplete {
                                // On completion, only the toast appears and the timer views are
                                // hidden; lyWaitPay and its buttons stay visible.
                                Toast.makeText(this@OrderDatailActivity, "支付失败", Toast.LENGTH_SHORT).show()
                                paytimetext.visibility = View.GONE
                                tvPaytime.visibility = View.GONE
                            }
                            .subscribe()
                } else if (t.can_refund) {
                    btnRefund.visibility = View.VISIBLE
                    lyWaitPay.visibility = View.GONE
                } else {
                    btnRefund.visibility = View.GONE
                    lyWaitPay.visibility = View.GONE
                }

            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }, lifecycle), torder_id)
    }

    /**
     * 退票
     */
    internal fun refundticket(titem_ids: String) {
        // Takes the comma-joined ticket ids built by the confirm button.
        HttpManager.refundTicket(HttpSubscriber<Any>(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                showDialog("退票成功!")
                // Waits 2 seconds so the success dialog is seen before the activity closes.
                Handler().postDelayed({finish()}, 2000)
            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }, lifecycle), titem_ids)
    }

    /**
     * Tapping outside does not close this dialog; tapping the text or the root layout dismisses
     * it.
     */
    private fun showDialog(msg: String) {
        var mDialog = NiceDialog.init()
                .setLayoutId(R.layout.dialog_refund)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

                        (holder.getView(R.id.textRefund) as TextView).text = msg
                        holder.getView<TextView>(R.id.textRefund).setOnClickListener { dialog.dismiss() }
                        (holder.getView(R.id.dialog_layout) as RelativeLayout).setOnClickListener { dialog.dismiss() }

                    }
                })
                .setDimAmount(0.5f)
                .setOutCancel(false)
        mDialog.show(supportFragmentManager)


    }

    /**
     * 取消订单
     */
    private fun cancaelOrder(torder_id: Int) {
        HttpManager.cancelOrder(HttpSubscriber<Any>(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                showDialog("成功")
                Handler().postDelayed({ finish() }, 2000)
            }
            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }, lifecycle), torder_id)
    }

    /**
     * Splits seconds into minutes and remainder without zero padding; for example, 125 gives min 2
     * and 125 - 120 = 5, so "2分5秒".
     */
    fun formatLongToTimeStr(date: Long ): String {
        var min = date / 60
        return min.toString() + "分" + (date - 60 * min).toString() + "秒"
    }

    override fun onDestroy() {
        // The timer exists only for orders that loaded with status 2, so the guard avoids touching
        // an uninitialized lateinit.
        if (::mDisposable.isInitialized) mDisposable.dispose()
        super.onDestroy()
    }

}
