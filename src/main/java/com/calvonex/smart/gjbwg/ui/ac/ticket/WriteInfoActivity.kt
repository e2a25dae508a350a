/*
 * Screen where visitors are entered for one chosen date and time period. initUIData reads the
 * selections from the intent, shows them and calls loadTicketDetail. When that request succeeds it
 * fills ptDataBeanList and cardTypes and opens the add-visitor dialog. Each visitor shown through
 * addPersonLayout is kept in persopnTickets, with its row in addPersonLayouts, and deleting one
 * rebuilds every row from that list. A new intent with a different period clears all visitors and
 * reloads the ticket data.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.CardTypeBean
import com.calvonex.smart.gjbwg.bean.PersonTicket
import com.calvonex.smart.gjbwg.bean.PtDataBean
import com.calvonex.smart.gjbwg.bean.PtTicketsBean
import com.calvonex.smart.gjbwg.bean.TicketDate
import com.calvonex.smart.gjbwg.bean.TicketDetailWrite
import com.calvonex.smart.gjbwg.bean.TpBean
import com.calvonex.smart.gjbwg.bean.YyDateBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.othershe.nicedialog.NiceDialog

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.startActivity

class WriteInfoActivity : BaseActivity() {
    /**
     * Set in initUIData or onNewIntent; reading them before that throws.
     */
    lateinit var selectTpBean: TpBean
    lateinit var calendarBean: TicketDate
    lateinit var selectYyDateBean: YyDateBean
    /*服务器获取门票数据集合*/
    internal var ptDataBeanList = mutableListOf<PtDataBean>()
    /*服务器获取 证件数据集合 */
    internal var cardTypes = mutableListOf<CardTypeBean>()

    override fun getLayoutId() =
            R.layout.activity_write_info

    override fun initUIData() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        val tvTitle = findViewById<TextViewCu>(R.id.tvTitle)
        tvTitle.text = "填写预约信息"
        // A missing or wrong-typed extra makes the cast throw. The screen then closes and returns
        // before any lateinit field is read.
        try {
            calendarBean = intent.getSerializableExtra("CALENDAR") as TicketDate
            selectYyDateBean = intent.getSerializableExtra("YYDATE") as YyDateBean
            selectTpBean = intent.getSerializableExtra("TP") as TpBean
        } catch (e: Exception) {
            finish()
            return
        }
        /*选择日期*/
        val date = selectYyDateBean.t_date.split("-")
        // t_date is split on '-' and its first three parts are shown as year, month and day. They
        // are followed by the time_period_show of the first calendar period whose tp_id matches;
        // with no match, [0] throws.
        findViewById<TextViewCu>(R.id.tvShowTime).text = "${date[0]}年${date[1]}月${date[2]}日   ${calendarBean.tps.filter { it.tp_id == selectTpBean.tp_id }[0].time_period_show}"
        //新增参观者
        findViewById<TextView>(R.id.tvAddPerson).setOnClickListener {
            // With five visitors already listed, the button only shows a toast, so it opens the
            // dialog only while four or fewer are listed.
            if (persopnTickets.size > 4) {
                val toast = Toast.makeText(this, "参观者已满", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }
            // Until a request has returned card types, tapping does nothing.
            if (cardTypes.size < 1) {
                return@setOnClickListener
            }
            addPersonDialog()
        }
        //提交按钮
        findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            if (selectYyDateBean == null) {
                return@setOnClickListener
            }
            // Submitting needs at least one visitor; the list and the three selections go to
            // ConfirmInfoActivity as extras.
            if (persopnTickets.size > 0) {
                startActivity<ConfirmInfoActivity>("PERSON" to persopnTickets, "CALENDAR" to calendarBean, "YYDATE" to selectYyDateBean, "TP" to selectTpBean)
            }
        }
        loadTicketDetail(selectYyDateBean, selectTpBean)

        findViewById<RelativeLayout>(R.id.rlFixDate).setOnClickListener {
            startActivity<AppointmentDateActivity>()
        }
    }

    /**
     * Choosing the same td_tp_id again returns early and keeps the listed visitors. Any other
     * period redraws the date text and clears the visitors, their rows and the row count. It then
     * greys the submit button, stores the three new selections and reloads tickets for them.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bean = intent?.getSerializableExtra("TP") as TpBean
        if (selectTpBean.td_tp_id == bean.td_tp_id) {
            return
        }

        val bean1 = intent?.getSerializableExtra("CALENDAR") as TicketDate
        val bean2 = intent?.getSerializableExtra("YYDATE") as YyDateBean
        /*选择日期*/
        val date = bean2.t_date.split("-")
        findViewById<TextViewCu>(R.id.tvShowTime).text = "${date[0]}年${date[1]}月${date[2]}日   ${bean1.tps.filter { it.tp_id == bean.tp_id }[0].time_period_show}"
        //清空数据
        persopnTickets.clear()
        findViewById<LinearLayout>(R.id.llADDPerson).removeAllViews()
        addPersonLayouts.clear()
        findViewById<TextView>(R.id.tvCommit).setBackgroundColor(resources.getColor(R.color.blacka0))

        calendarBean = bean1
        selectYyDateBean = bean2
        selectTpBean = bean
        loadTicketDetail(bean2, bean)

    }


    /**
     * 网络获取门票详情
     */
    private fun loadTicketDetail(sydb: YyDateBean, tp: TpBean) {
        // The request id is the td_tp_id of the first entry in sydb.tp whose tp_id equals
        // tp.tp_id, so the loaded tickets belong to that period. lifecycle is handed to the
        // subscriber together with the callback.
        HttpManager
                .ticketDetail(HttpSubscriber<TicketDetailWrite>(object : OnResultCallBack<TicketDetailWrite> {
                    override fun onSuccess(data: TicketDetailWrite) {
                        // Both lists are replaced, not merged, so after a period change they hold
                        // only the new period's visitor types and card types.
                        ptDataBeanList.clear()
                        ptDataBeanList.addAll(data.pt_data)
                        cardTypes.clear()
                        cardTypes.addAll(data.cardtype)
                        // With no card types no dialog opens, and the add button then does nothing
                        // either.
                        if (cardTypes.size < 1) {
                            return
                        }
                        addPersonDialog() //添加参观者
                    }

                    // Errors are ignored, and both lists keep their previous contents.
                    override fun onError(code: Int, errorMsg: String) {
                    }
                }, lifecycle), sydb.tp.filter { it.tp_id == tp.tp_id }[0].td_tp_id)

    }

    //===============================================================

    private var persopnTickets = mutableListOf<PersonTicket>()

    private val addPersonLayouts = mutableListOf<View>()
    /**
     * 展示添加参观者dialog
     */
    private fun addPersonDialog() {
        //dialog 显示的数据对象
        val cardTypeBean = Ref.ObjectRef<CardTypeBean?>()//每次缓存当前
        // Fresh holders are made for each dialog, so each opening starts with no card type, no
        // visitor type and an empty ticket list. AddPersonConvertListener receives these same
        // holder objects.
        cardTypeBean.element = null
        val ptDataBean = Ref.ObjectRef<PtDataBean?>()
        ptDataBean.element = null//每次缓存当前
        val ptTickets = Ref.ObjectRef<MutableList<PtTicketsBean>>()
        ptTickets.element = mutableListOf()

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_add_person)     //设置dialog布局文件
                .setConvertListener(
                        AddPersonConvertListener(this, cardTypeBean, ptTickets, ptDataBean))
                .setDimAmount(0.5f)     //dialog背景亮度 (0-1)，值越小越亮
                .setShowBottom(true)             //是否底部显示
                .setOutCancel(true)    //点击dialog外是否可取消
                .show(supportFragmentManager)
    }

    /**
     * 展示参观者
     * personTicket 数据对象
     * addPerson  true 将PersonTicket 添加登记
     */
    internal fun addPersonLayout(personTicket: PersonTicket, addPerson: Boolean) {
        // Inflates one visitor row with a nested row per chosen ticket and appends it to
        // llADDPerson. Only when addPerson is true is the visitor added to persopnTickets and the
        // submit button colored. refreshPerson passes false because the visitor is already listed.
        val item = LayoutInflater.from(this).inflate(R.layout.item_ticket_person, null)
        val tvName = item.findViewById<TextView>(com.calvonex.basic.R.id.tvName)       //参观者姓名
        val tvTicket = item.findViewById<TextView>(R.id.tvTicket)
        val tvCardName = item.findViewById<TextView>(R.id.tvCardName)
        val tvCardNum = item.findViewById<TextView>(R.id.tvCardNum)//参观者证件号码
        val tvNo = item.findViewById<TextView>(R.id.tvNo)
        val ivDele = item.findViewById<ImageView>(R.id.ivDeletePerson)
        val llRoot = item.findViewById<LinearLayout>(R.id.llTicketDetail)//同一人的门票
        tvName.text = personTicket.name
        tvTicket.text = personTicket.ptData.pt_name
        tvCardName.text = personTicket.cardtype.card_type
        tvCardNum.text = personTicket.cardNum

        item.tag = personTicket//现在tag存储对象
        // Deleting removes the visitor and greys the submit button when none remain. It then
        // rebuilds all rows instead of removing just this one, so the numbering closes up.
        ivDele.setOnClickListener {
            persopnTickets.remove(personTicket)
            if (persopnTickets.isEmpty()) {
                findViewById<TextView>(R.id.tvCommit).setBackgroundColor(resources.getColor(R.color.blacka0))
            }
            refreshPerson()
        }
        //布局同一个人的门票
        for (book in personTicket.ptTickets) {
            val llTicket = LayoutInflater.from(this).inflate(R.layout.item_ticket_show_person_info, null)
            val tvTicketName = llTicket.findViewById<TextView>(R.id.tvTicketName)
            val tvTicketPrice = llTicket.findViewById<TextView>(R.id.tvTicketPrice)//门票价格
            tvTicketName.text = book.ticket_name
            tvTicketPrice.text = "${book.ticket_price}"

            llRoot.addView(llTicket)
        }
        findViewById<LinearLayout>(R.id.llADDPerson).addView(item)
        if (addPerson) {
            persopnTickets.add(personTicket)
            findViewById<TextView>(R.id.tvCommit).setBackgroundColor(resources.getColor(R.color.home_top))
        }

        // Numbering comes from the rows already shown: with two rows present, this one reads 参观者3.
        tvNo.text = "参观者${addPersonLayouts.size + 1}"
        addPersonLayouts.add(item)

    }

    /**
     * 删除一个参观者后重新添加Person
     */
    private fun refreshPerson() {
        // Views and the row list are cleared first so numbering restarts at 1. After the second of
        // three visitors is deleted, the remaining two show as 1 and 2.
        findViewById<LinearLayout>(R.id.llADDPerson).removeAllViews()
        addPersonLayouts.clear()
        for (personTicket in persopnTickets) {
            addPersonLayout(personTicket, false)
        }
    }
}
