/*
 * Provides a screen where the user types feedback and submits it to the server, tagged with a type
 * passed in by the caller. Callers open it through start(), which stores the type as an intent
 * extra that mType reads on first use. A tap on the post button sends the text and type through
 * HttpManager.feedback, and the button stays unclickable until a callback answers. Success shows a
 * dialog and closes the screen after two seconds, while an error shows the server's message in a
 * toast.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_feedback.*
import org.jetbrains.anko.startActivity

class FeedbackActivity : BaseActivity() {

    companion object {
        val FEEDBACK_TYPE = "feedback_type"
        /**
         * The type goes in as an extra under FEEDBACK_TYPE, which is the key mType reads back.
         */
        fun start(context: Context, type: String) {
            context.startActivity<FeedbackActivity>(FEEDBACK_TYPE to type)
        }
    }

    private val mType: String by lazy {
        // With no extra (feedback from Mine), the subject is empty.
        intent.getStringExtra(FEEDBACK_TYPE) ?: ""
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback


    override fun initUIData() {
        tvTitle.text = "意见反馈"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener { finish() }
        // The button turns unclickable right after the request starts, so repeated taps cannot
        // send the same feedback twice; both callbacks turn it back on.
        btnPostFeedback.setOnClickListener {
            if (etFeedback.text.isNotEmpty()) {
                feedback()
                btnPostFeedback.isClickable = false
            }
        }
    }

    private fun feedback() {
        // This repeats the click handler's empty check and shows a toast if the text is empty.
        if (etFeedback.text.isNullOrEmpty()) {
            Toast.makeText(this, "您输入的内容为空", Toast.LENGTH_SHORT).show()
            return
        }
        // The subscriber takes the activity's lifecycle, and the text and mType are sent with the
        // request.
        HttpManager.feedback(
            HttpSubscriber(object : OnResultCallBack<Any> {
                override fun onSuccess(t: Any) {
                    btnPostFeedback.isClickable = true
                    showDialog("提交成功！")
                    // Close the screen shortly after a successful submission
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            finish()
                        }
                    }, 2000)
                }

                override fun onError(code: Int, errorMsg: String) {
                    btnPostFeedback.isClickable = true
                    Toast.makeText(this@FeedbackActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }, lifecycle), etFeedback.text.toString(), mType
        )
    }

    private fun showDialog(msg: String) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_refund)
            .setConvertListener(object : ViewConvertListener() {
                @SuppressLint("SetTextI18n")
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.getView<TextView>(R.id.textRefund).text = "     "+msg
                    holder.getView<TextView>(R.id.textRefund).setOnClickListener{
                        dialog.dismiss()
                    }
                    // A tap on the outer layout closes both the dialog and the screen, while a tap
                    // on the text only dismisses the dialog.
                    holder.getView<RelativeLayout>(R.id.dialog_layout).setOnClickListener{
                        dialog.dismiss()
                        finish()
                    }
                }
            }).setDimAmount(0.5f).setOutCancel(true)
            .show(supportFragmentManager)
    }
}
