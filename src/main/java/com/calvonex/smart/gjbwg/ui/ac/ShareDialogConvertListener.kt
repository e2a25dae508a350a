/*
 * Sets up the click handlers for a share dialog's views when the dialog builds its layout, all
 * tied to the exhibit detail activity passed in. The inline handlers share through
 * ShareTools.shareContent or copy the activity's share link, show a Toast and dismiss the dialog.
 * The link button's listener gets the root layout rather than the dialog.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.CopyFile
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.tool.ShareTools
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.calvonex.basic.base.PLATFORM_QQ
import com.calvonex.basic.base.PLATFORM_WX_CIRCLE

/**
 * The activity supplies the share object, exhibit name, share link and the Context used for toasts
 * and copying.
 */
class ShareDialogConvertListener(val activity:ExhibitDetailActivity) :ViewConvertListener(){
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

        // A hard cast, so a view of another type at rl_root throws ClassCastException.
        val root = holder.getView(R.id.rl_root) as LinearLayout
        // The close id comes from the basic module's R, not this app's.
        val close = holder.getView(com.calvonex.basic.R.id.close) as ImageView
        close.setOnClickListener(DismissClickListener(dialog))
        val sharePic = holder.getView(R.id.sharePic) as TextView
        // The poster, share4 and share5 listeners receive this listener and the dialog, so they
        // can reach the activity and dismiss.
        sharePic.setOnClickListener(PosterClickListener(this,dialog))
        val shareLink = holder.getView(R.id.shareLink) as TextView
        shareLink.setOnClickListener(ShareAnimateClickListener(root))
        val share4 = holder.getView(R.id.share4) as TextView
        share4.setOnClickListener(ShareOneClickListener(this,dialog))
        val share5 = holder.getView(R.id.share5) as TextView
        share5.setOnClickListener(ShareFiveClickListener(this,dialog))
        val shareQQ = holder.getView(R.id.shareQQ) as TextView
        shareQQ.setOnClickListener{
            // The shareQQ and shareWX handlers differ only in the platform: PLATFORM_QQ here, PLATFORM_WX_CIRCLE below.
            ShareTools.shareContent(activity.mThirdPartyShare,PLATFORM_QQ,activity.mExhibitiName,"",activity.getShareLink(),"",object : Callback<String>{
                override fun call(vararg messages: String) {
                    // Only the first message is shown, so the callback must pass at least one.
                    Toast.makeText(activity,messages[0],Toast.LENGTH_SHORT).show()
                }

            },activity)
            // Dismissal runs as soon as shareContent returns, without waiting for the callback.
            dialog.dismiss()
        }
        val shareWX = holder.getView(R.id.shareWX) as TextView
        shareWX.setOnClickListener {
            ShareTools.shareContent(activity.mThirdPartyShare,PLATFORM_WX_CIRCLE,activity.mExhibitiName,"",activity.getShareLink(),"",object : Callback<String>{
                override fun call(vararg messages: String) {
                    Toast.makeText(activity,messages[0],Toast.LENGTH_SHORT).show()
                }

            },activity)
            dialog.dismiss()
        }
        val shareCopy = holder.getView(R.id.shareCopy) as TextView
        shareCopy.setOnClickListener {
            CopyFile.copy(activity.getShareLink(),activity)
            // The toast shows whatever the copy call did, since its result is not checked.
            Toast.makeText(activity,"已将链接复制至剪贴板",Toast.LENGTH_SHORT).show()
            dialog.dismiss()

        }
    }
}
