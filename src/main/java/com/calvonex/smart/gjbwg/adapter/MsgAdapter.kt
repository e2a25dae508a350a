/*
 * Inflates item_rv_msg for each string item. convert binds nothing, so every row shows the layout
 * as inflated.
 */
package com.calvonex.smart.gjbwg.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R

class MsgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_msg) {

    override fun convert(helper: BaseViewHolder, item: String) {
    }
}
