/*
 * Binds the ticket notice dialog's view for NiceDialog: the ivClose image found through the
 * dialog's ViewHolder dismisses that same dialog when tapped.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.widget.ImageView
import com.calvonex.smart.gjbwg.R
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

class BuyTicketKnownConvertListener : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.getView<ImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
    }
}
