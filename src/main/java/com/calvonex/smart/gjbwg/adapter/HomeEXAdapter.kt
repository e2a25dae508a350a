/*
 * Binds home exhibit records to rows of item_rv_home_ex, showing the name and the list image with
 * a default drawable at 300 by 300.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.HomeExhibitListBean
import com.calvonex.smart.gjbwg.tool.loadImage
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity

class HomeEXAdapter : BaseQuickAdapter<HomeExhibitListBean, BaseViewHolder>(R.layout.item_rv_home_ex) {


    override fun convert(helper: BaseViewHolder, item: HomeExhibitListBean) {

        helper.getView<TextView>(R.id.tvName).text = item.exhibit_name
        helper.getView<ImageView>(R.id.ivTop).loadImage(mContext, R.mipmap.ic_default_home_ex, item.list_img, 300, 300)
        // The listener is set again on every bind so a recycled row opens the exhibit it now
        // shows. True is passed as the third argument here, which HomeEx2Adapter does not do.
        helper.itemView.setOnClickListener {
            //打开详情。
            ExhibitDetailActivity.start(mContext, item.exhibit_id, true)
        }

    }
}
