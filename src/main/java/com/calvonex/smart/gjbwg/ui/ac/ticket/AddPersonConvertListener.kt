/*
 * Fills the add-visitor dialog with one radio button per card type and one per visitor type, built
 * from the activity's lists. The shared Ref holders carry each selection out of the listeners. The
 * card-type listener sets cardType directly, while each visitor-type button hands its data to a
 * RadioCheckedListener together with this listener, the group and the ticket container. Confirm
 * reads the holders and adds a PersonTicket to the activity.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.CardTypeBean
import com.calvonex.smart.gjbwg.bean.PersonTicket
import com.calvonex.smart.gjbwg.bean.PtDataBean
import com.calvonex.smart.gjbwg.bean.PtTicketsBean
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlin.jvm.internal.Ref

/**
 * 添加参观者：姓名、证件类型、证件号码、参观者类型及其门票
 */
class AddPersonConvertListener(val activity: WriteInfoActivity,
                               private val cardType: Ref.ObjectRef<CardTypeBean?>,
                               val nowPtTickets: Ref.ObjectRef<MutableList<PtTicketsBean>>,
                               val nowPtData: Ref.ObjectRef<PtDataBean?>) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.getView<ImageView>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
        //证件类型
        val rgCardType = holder.getView<RadioGroup>(R.id.rgCardType)
        activity.cardTypes.forEach { type ->
            val rb = RadioButton(activity)
            rb.text = type.card_type
            // Only a check, not an uncheck, updates the selection, so the holder keeps the last
            // checked type.
            rb.setOnCheckedChangeListener { _, isChecked -> if (isChecked) cardType.element = type }
            rgCardType.addView(rb)
        }
        //参观者类型，选中后列出其门票
        val rgTicketName = holder.getView<RadioGroup>(R.id.rgTicketName)
        val llTicket = holder.getView<LinearLayout>(R.id.llTicket)
        activity.ptDataBeanList.forEach { pt ->
            val dataBean = Ref.ObjectRef<PtDataBean?>()
            dataBean.element = pt
            val rb = RadioButton(activity)
            rb.text = pt.pt_name
            rb.setOnCheckedChangeListener(RadioCheckedListener(dataBean, this, rgTicketName, llTicket))
            rgTicketName.addView(rb)
        }
        // 默认选中第一项
        (rgCardType.getChildAt(0) as RadioButton?)?.isChecked = true
        (rgTicketName.getChildAt(0) as RadioButton?)?.isChecked = true
        holder.getView<TextView>(R.id.tvConfirm).setOnClickListener {
            val name = holder.getView<EditText>(R.id.etName).text.toString().trim()
            val cardNum = holder.getView<EditText>(R.id.etCardNum).text.toString().trim()
            val type = cardType.element
            val ptData = nowPtData.element
            if (name.isEmpty() || cardNum.isEmpty() || type == null || ptData == null || nowPtTickets.element.isEmpty()) {
                Toast.makeText(activity, "请填写完整的参观者信息", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // toList() copies the tickets, so later changes to nowPtTickets do not alter the added
            // visitor.
            activity.addPersonLayout(PersonTicket(name, type, cardNum, ptData, nowPtTickets.element.toList()), true)
            dialog.dismiss()
        }
    }
}
