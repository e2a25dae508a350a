/*
 * Implements a comment submission screen. start() packs a type, id and name into intent extras,
 * which lazy fields read back the first time they are used. On submit, the typed text is checked
 * for emptiness and then sent through HttpManager.submitComments while a loading indicator shows.
 * On success, a dialog opens that the user cannot dismiss by tapping outside, and its back option
 * closes the screen. On failure, the first error message is toasted.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.jaeger.library.StatusBarUtil
import com.kd.kotlin.extend.utils.setOnDoubleClickListener
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_exhibition_discuss.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ExhibitionDiscussActivity : BaseActivity() {

    /**
     * When an extra is missing, comType and comId fall back to 1.
     */
    private val comType by lazy { intent.getIntExtra(COMMENTS_TYPE, 1) }
    private val comId by lazy { intent.getIntExtra(COMMENTS_ID, 1) }
    /**
     * If the extra is absent, getStringExtra gives null, and toString() turns that into the
     * four-letter text "null" rather than leaving it null.
     */
    private val comName by lazy { intent.getStringExtra(COMMENTS_NAME).toString() }
    private var comTitle = "评论"
    private var comContent = ""

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.setText(comTitle)
        btn_submit.setOnDoubleClickListener {
            // The text is stored in comContent at click time because summitComments reads it from
            // there. Only a completely empty string is rejected, so whitespace-only input is still
            // sent.
            comContent = et_comment.text.toString()
            when {
                comContent.isEmpty() -> toast("请输入内容")
                else -> {
                    summitComments()
                }
            }
        }

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }

    private fun showDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_discuss)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val ivClose = holder.getView<ImageView>(R.id.iv_close)
                    val tvBack = holder.getView<TextView>(R.id.tv_back)
                    ivClose.setOnClickListener {
                        dialog.dismiss()
                    }
                    // Closing the dialog keeps the user on the screen. The back option also
                    // finishes the activity.
                    tvBack.setOnClickListener {
                        dialog.dismiss()
                        finish()
                    }
                }
            })
            .setDimAmount(0.5f)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exhibition_discuss
    }

    companion object {

        const val COMMENTS_TYPE = "comments_type"
        const val COMMENTS_ID = "comments_id"
        const val COMMENTS_NAME = "comments_name"

        /**
         * The three arguments become the extras that the lazy fields above read back.
         */
        fun start(context: Context, type: Int, id: Int, name: String) {
            context.startActivity<ExhibitionDiscussActivity>(COMMENTS_TYPE to type, COMMENTS_ID to id, COMMENTS_NAME to name)
        }
    }

    private fun summitComments() {
        showLoading()
        HttpManager.submitComments(HttpSubsciber(object : HttpCallback<List<Any>>() {
            override fun onSuccess(t: List<Any>) {
                super.onSuccess(t)
                // The success dialog is shown before the loading indicator is dismissed.
                showDialog()
                dissmissLoading()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                dissmissLoading()
                toast("${msg[0]}")
            }
        }, lifecycle), comType, comId, comName, comContent)
    }
}
