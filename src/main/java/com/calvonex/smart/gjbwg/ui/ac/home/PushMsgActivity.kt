/*
 * Displays one notice fetched by HttpManager.getNoticeDetail, using the id from the JUMP_CONTENT
 * intent extra, or 0 when the extra is absent. On success the title goes to both the toolbar and
 * the body header, the HTML content is shown behind a hidden two-character indent, and the date
 * fills two views. On error nothing on screen changes.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Notice
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import kotlinx.android.synthetic.main.activity_message_detail.*

class PushMsgActivity:BaseActivity(){
    override fun getLayoutId() = R.layout.activity_message_detail

    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }

        getDetail()
    }

    private fun getDetail() {
        HttpManager.getNoticeDetail(
            HttpSubscriber(object : OnResultCallBack<Notice> {
                override fun onSuccess(t: Notice) {
                    tvTitle.setText(t.not_title)
                    tvMsgTitles.setText(t.not_title)
                    // The leading two characters are a transparent placeholder acting as an indent
                    val builder = SpannableStringBuilder("缩进" + Html.fromHtml(t.not_content))
                    val span = ForegroundColorSpan(0x0)
                    // The range 0 to 2 covers exactly the two prefix characters, so the notice
                    // text keeps its normal color.
                    builder.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    tvMSgCon.setText(builder)
                    tvMsgTime.setText(t.not_date)
                    tvMsgDate1.setText(t.not_date.toString())
                }

                override fun onError(code: Int, errorMsg: String) {

                }
            }, lifecycle),intent.getIntExtra("JUMP_CONTENT",0)
        )

    }

}
