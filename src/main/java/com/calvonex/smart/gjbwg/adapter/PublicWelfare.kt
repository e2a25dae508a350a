/*
 * Adapter for a list of plain String items shown in item_rv_public_welfare rows; BaseQuickAdapter
 * creates each row and calls convert once per item as it binds.
 */
package com.calvonex.smart.gjbwg.adapter

import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R

/**
 * 公共服务adapter
 */
class PublicWelfare : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_public_welfare) {

    override fun convert(helper: BaseViewHolder, item: String) {
        LayoutInflater.from(mContext).inflate(R.layout.item_public_welfare_add, null)
    }
}
