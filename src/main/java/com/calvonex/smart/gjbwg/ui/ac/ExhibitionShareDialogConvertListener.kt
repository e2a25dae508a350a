/*
 * Binds the views of an exhibition share dialog: each button's click listener reads data from the
 * host activity and the exhibition bean, then opens a poster screen, starts a third-party share,
 * plays a slide animation or copies to the clipboard. The share title comes from
 * exhibition.eg_name and the body from content.element. The body is read at click time, so
 * whatever the ref holds when a button is tapped is what gets shared. Every action except the link
 * animation closes the dialog after starting its work.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.CopyFile
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.tool.ShareTools
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlin.jvm.internal.Ref
import com.calvonex.basic.base.PLATFORM_QQ
import com.calvonex.basic.base.PLATFORM_WB
import com.calvonex.basic.base.PLATFORM_WX
import com.calvonex.basic.base.PLATFORM_WX_CIRCLE

class ExhibitionShareDialogConvertListener(private val activity: ExhibitionDetailActivity,private val exhibition: ExhibitionDetailBean,private val content: Ref.ObjectRef<*>) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        // Looked up once here and captured by the shareLink listener for its animation.
        val rlRoot = holder.getView<LinearLayout>(R.id.rl_root)
        holder.getView<ImageView>(com.calvonex.basic.R.id.close).setOnClickListener {
            dialog.dismiss()
        }
        holder.getView<TextView>(R.id.sharePic).setOnClickListener {
            // Opens the poster screen in exhibition mode for the activity's current mExhibitionId
            // before closing the dialog.
            ExhibitPosterActivity.start(activity, ExhibitPosterActivity.TYPE_EXHIBITION, activity.mExhibitionId)
            dialog.dismiss()
        }
        holder.getView<TextView>(R.id.shareLink).setOnClickListener {
            // Slides rlRoot from its current translationY back to 0 over 500 ms, slowing at the
            // end; this button neither shares nor dismisses, so the dialog stays open.
            val animator = ObjectAnimator.ofFloat(rlRoot, "translationY", rlRoot.translationY, 0f)
            animator.duration = 500
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        }
        holder.getView<TextView>(R.id.shareFriend).setOnClickListener {
            // The four share buttons differ only in the platform passed here. The dialog is
            // dismissed right after shareContent is called, not when the result callback fires.
            ShareTools.shareContent(activity.mThirdPartyShare,PLATFORM_WB,exhibition.eg_name,content.element as String,activity.shareLink,"",object : Callback<String> {
                // Shows the first callback argument as a toast; the !! throws if that argument is
                // null, and this local content shadows the constructor's ref.
                override fun call(vararg t: String?) {
                    val content = t[0]
                    Toast.makeText(activity,content!!,Toast.LENGTH_SHORT).show()
                }
            },activity,activity.mThumbUrl)
            dialog.dismiss()
        }
        holder.getView<TextView>(R.id.shareWX).setOnClickListener {
            // The cast content.element as String throws if the ref holds anything but a non-null
            // String at the moment of the click.
            ShareTools.shareContent(activity.mThirdPartyShare,PLATFORM_WX,exhibition.eg_name,content.element as String,activity.shareLink,"",object : Callback<String> {
                override fun call(vararg t: String?) {
                    val content = t[0]
                    Toast.makeText(activity,content!!,Toast.LENGTH_SHORT).show()
                }
            },activity,activity.mThumbUrl)
            dialog.dismiss()
        }
        holder.getView<TextView>(R.id.shareQQ).setOnClickListener {
            ShareTools.shareContent(activity.mThirdPartyShare,PLATFORM_QQ,exhibition.eg_name,content.element as String,activity.shareLink,"",object : Callback<String> {
                override fun call(vararg t: String?) {
                    val content = t[0]
                    Toast.makeText(activity,content!!,Toast.LENGTH_SHORT).show()
                }
            },activity,activity.mThumbUrl)
            dialog.dismiss()
        }
        holder.getView<TextView>(R.id.shareWB).setOnClickListener {
            // This button passes PLATFORM_WX_CIRCLE, while the shareFriend button above passes
            // PLATFORM_WB.
            ShareTools.shareContent(activity.mThirdPartyShare,PLATFORM_WX_CIRCLE,exhibition.eg_name,content.element as String,activity.shareLink,"",object : Callback<String> {
                override fun call(vararg t: String?) {
                    val content = t[0]
                    Toast.makeText(activity,content!!,Toast.LENGTH_SHORT).show()
                }
            },activity,activity.mThumbUrl)
            dialog.dismiss()
        }
        holder.getView<TextView>(R.id.copy).setOnClickListener {
            // Copies activity.shareLink through CopyFile, then shows a fixed toast confirming the
            // copy before closing the dialog.
            CopyFile.copy(activity.shareLink,activity)
            Toast.makeText(activity,"已将链接复制至剪贴板",Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }
    }
}
