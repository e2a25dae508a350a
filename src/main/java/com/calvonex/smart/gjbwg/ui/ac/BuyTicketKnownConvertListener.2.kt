package com.calvonex.smart.gjbwg.ui.ac

import android.widget.ImageView
import com.calvonex.smart.gjbwg.R
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

/**
 * Binds the close button of the ticket notice dialog.
 */
class BuyTicketKnownConvertListener : ViewConvertListener() {
    /**
     * The dialog layout must contain an ImageView with id ivClose; tapping it only dismisses.
     */
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val ivClose = holder.getView<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener {
            dialog.dismiss()

        }
    }
}
