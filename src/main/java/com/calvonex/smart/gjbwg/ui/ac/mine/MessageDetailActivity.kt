/*
 * Shows one Notice passed in the launching intent's extras under "msg": its title in the toolbar
 * and in a heading, its HTML content as indented text, and its date in two views. initUIData does
 * all of this after setting up the back button and the status bar.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Notice
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil

class  MessageDetailActivity : BaseActivity() {

    /**
     * Assigned only when the extras are non-empty; otherwise it stays uninitialized and reading it
     * throws.
     */
    lateinit var msg:Notice
    override fun initUIData() {
        val ivBack=findViewById<ImageView>(R.id.ivLeft)
        ivBack.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        findViewById<TextViewCu>(R.id.tvTitle).setTextColor(resources.getColor(R.color.colorAccent))
        val bundle=intent.extras
        if (bundle!=null&&!bundle.isEmpty){
            // Non-empty extras must hold a Notice under "msg"; a missing or differently typed
            // value makes the cast throw.
            msg=intent.extras?.get("msg") as Notice
            findViewById<TextViewCu>(R.id.tvTitle).setText(msg.not_title)
            findViewById<TextViewCu>(R.id.tvMsgTitles).setText(msg.not_title)
            // 前两个字设为透明，作为首行缩进
            val wordSpan = SpannableStringBuilder("缩进" + Html.fromHtml(msg.not_content))
            // The span 0..2 covers exactly the two prefix characters, so they take up width but
            // stay invisible. The string concatenation flattens the parsed HTML to plain text.
            wordSpan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvMSgCon).setText(
                wordSpan
            )
            findViewById<TextViewBiao>(R.id.tvMsgTime).setText(msg.not_date)
            findViewById<TextView>(R.id.tvMsgDate1).setText(msg.not_date)


        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }
}
