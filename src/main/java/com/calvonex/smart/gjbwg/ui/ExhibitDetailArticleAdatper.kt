/*
 * Binds each ExhibitDetailArticle to a row of the given layout, which defaults to
 * item_exhibit_detail_article, by writing its new_name into the tv_article_title text view.
 */
package com.calvonex.smart.gjbwg.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitDetailArticle

class ExhibitDetailArticleAdatper(val id: Int = R.layout.item_exhibit_detail_article) : BaseQuickAdapter<ExhibitDetailArticle, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: ExhibitDetailArticle) {
        helper.setText(R.id.tv_article_title, item.new_name)
    }

}
