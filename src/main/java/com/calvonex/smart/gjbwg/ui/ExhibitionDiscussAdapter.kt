/*
 * Binds each DiscussBean comment to a row. The nickname, creation time and comment text are set as
 * text, and the avatar is loaded as a circular image into iv_header.
 */
package com.calvonex.smart.gjbwg.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.extend.loadCircleImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.DiscussBean

class ExhibitionDiscussAdapter(val id: Int = R.layout.item_discuss) : BaseQuickAdapter<DiscussBean, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: DiscussBean) {
        // The nickname goes into the view whose id is tv_exhibit_name.
        helper.setText(R.id.tv_exhibit_name, item.nickname)
        helper.setText(R.id.tv_time, item.created_at)
        helper.setText(R.id.tv_content, item.com_content)
        helper.getView<ImageView>(R.id.iv_header).loadCircleImage(mContext, item.avatar)

    }
}
