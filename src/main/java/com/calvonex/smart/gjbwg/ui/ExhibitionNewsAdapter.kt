/*
 * Binds each ExhibitionNewsBean to a row of the given layout, which defaults to item_news, by
 * putting its title into tv_news_title and its time into tv_news_time.
 */
package com.calvonex.smart.gjbwg.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitionNewsBean

/**
 * @function：展览快讯适配器
 */
class ExhibitionNewsAdapter(val id: Int = R.layout.item_news) : BaseQuickAdapter<ExhibitionNewsBean, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: ExhibitionNewsBean) {
        helper.setText(R.id.tv_news_title, item.title)
        helper.setText(R.id.tv_news_time, item.time)
    }
}
