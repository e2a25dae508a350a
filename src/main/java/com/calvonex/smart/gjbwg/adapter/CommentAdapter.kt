/*
 * Binds each Comment to item_comment: the text fields come straight from the bean, and obj_img is
 * loaded as a rounded picture with a default mipmap resource passed alongside.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.Comment
import com.calvonex.smart.gjbwg.tool.loadRoundImage

/**
 * 我的评论：评论内容、时间、审核状态，下方是评论的展览/展品（lyExhibit 可点）
 */
class CommentAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(helper: BaseViewHolder, item: Comment) {
        helper.setText(R.id.tvContent, item.com_content)
        helper.setText(R.id.tvTime, item.created_at)
        helper.setText(R.id.tvStatus, item.com_status_show)
        helper.setText(R.id.tvName, item.obj_name)
        helper.getView<ImageView>(R.id.ivImg).loadRoundImage(mContext, R.mipmap.ic_default_home_exhall, item.obj_img, 165, 200)
        // Registered as a child click, so taps on lyExhibit reach the page's item-child click
        // listener, not the plain item click listener.
        helper.addOnClickListener(R.id.lyExhibit)
    }
}
