/*
 * Binds search results (SearchHot) to item_search_result_extion rows with a name and a rounded
 * image. Tapping a row opens one of two detail screens. The item's type picks the screen:
 * exhibition or exhibit.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.SearchHot
import com.calvonex.smart.gjbwg.tool.loadRoundImage
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity

/**
 * 搜索更多adapter
 */
class SearchMoreAdapter : BaseQuickAdapter<SearchHot, BaseViewHolder>(R.layout.item_search_result_extion) {

    override fun convert(helper: BaseViewHolder, item: SearchHot) {

        helper.setText(R.id.tvName, item.sname)

        helper.getView<ImageView>(R.id.iv).loadRoundImage(mContext, R.mipmap.ic_default_home_exhall, item.img_src,
                138, 186)


        helper.itemView.setOnClickListener {
            // Only type 1 opens the exhibition detail, which also takes the result's content_url;
            // every other type value opens the exhibit detail with item_id alone.
            if (item.type==1){
                //展览
                ExhibitionDetailActivity.start(mContext,item.item_id,item.content_url)
            }else{
                //展品
                ExhibitDetailActivity.start(mContext,item.item_id)

            }
        }

    }
}
