/*
 * Binds notices to rows with date, title and HTML-rendered content, and forwards taps on the
 * detail area to the owner's child click listener.
 */
package com.calvonex.smart.gjbwg.adapter

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.Notice

class MessageAdapter : BaseQuickAdapter<Notice, BaseViewHolder>(R.layout.item_message) {


    override fun convert(helper: BaseViewHolder, item: Notice) {
        //时间。
        helper.getView<TextView>(R.id.tvMsgDate).text= item.not_date
        //标题
        helper.getView<TextView>(R.id.tvMsgTitle).text = item.not_title
        //内容。
        var builder = SpannableStringBuilder( "缩进"+ Html.fromHtml(item.not_content))
        // The two leading characters are painted transparent, so they take up space but stay
        // invisible and act as a first-line indent before the content.
        builder.setSpan(ForegroundColorSpan( Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tvMsgContent).text = builder
        //查看详情
        helper.addOnClickListener(R.id.lyMsgDetail)
    }
}
