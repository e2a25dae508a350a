/*
 * Binds exhibition-theme route groups (EgList) to item_road_show rows. Each row shows the group's
 * name, exhibit count and image, plus up to two exhibition entries with enter buttons. The enter
 * buttons open either an exhibition detail screen or a map screen, chosen by the entry's
 * go_exhibition flag. Tapping the count toggles the adapter-wide position field and redraws every
 * row.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.BackRoadExhibitionListBean
import com.calvonex.smart.gjbwg.bean.EgList
import com.calvonex.smart.gjbwg.bean.RoadExhibitionListBean
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapDetailsActivity
import com.calvonex.smart.gjbwg.view.TextViewBiao

/**
 * 展览主题路线adapter
 */
class RoadShowAdapter(var call: Callback<BackRoadExhibitionListBean>) : BaseQuickAdapter<EgList, BaseViewHolder>(R.layout.item_road_show) {
    /**
     * Shared across all rows and the only selection state here; redrawing is needed because
     * changing it can affect two rows: the old selection and the new one.
     */
    var position = -1 //当前选中的位置，-1为未选中

    override fun convert(helper: BaseViewHolder, item: EgList) {
        helper.setText(R.id.tvNum, "共" + item.exhibit_list.size + "条")
        helper.setText(R.id.tvName, item.eg_name)
        helper.getView<TextViewBiao>(R.id.tvNum).setOnClickListener {
            // Tapping the selected row again clears the selection: with position 3, tapping row 3
            // sets it to -1, and tapping row 5 sets it to 5.
            position = if (position == helper.adapterPosition) {
                -1
            } else {
                helper.adapterPosition
            }
            // Redraws all rows rather than one, because the previously selected row may also need
            // rebinding.
            notifyDataSetChanged()
        }
        // Only lists of size 1 or 2 change the entry blocks; a null or empty list, or one with
        // more than two entries, sets no text or visibility here.
        if (!(item.exhibition_list == null || item.exhibition_list!!.isEmpty())) {
            // Size 1 shows only the first block (rlFirst); size 2 shows both blocks, filling names
            // and counts from indexes 0 and 1.
            when (item.exhibition_list!!.size) {
                1 -> {
                    helper.setText(R.id.tvEnter, if (item.exhibition_list!![0].go_exhibition == "0") "进入展览" else "进入展厅")
                    helper.setVisible(R.id.rlFirst, true)
                    helper.setVisible(R.id.rlSecond, false)
                    helper.setText(R.id.tvLocationF, item.exhibition_list!![0].exhibition_name)
                    helper.setText(R.id.tvShoeFNum, "${item.exhibition_list!![0].num}件推荐文物")
                }
                2 -> {
                    helper.setText(R.id.tvEnterS, if (item.exhibition_list!![1].go_exhibition == "0") "进入展览" else "进入展厅")
                    helper.setVisible(R.id.rlFirst, true)
                    helper.setVisible(R.id.rlSecond, true)
                    helper.setText(R.id.tvLocationF, item.exhibition_list!![0].exhibition_name)
                    helper.setText(R.id.tvLocationS, item.exhibition_list!![1].exhibition_name)
                    helper.setText(R.id.tvShoeFNum, "${item.exhibition_list!![0].num}件推荐文物")
                    helper.setText(R.id.tvShoeSNum, "${item.exhibition_list!![1].num}件推荐文物")
                }
            }
        }
        // The guard repeats the list check because the listener runs later and can be tapped
        // whatever size branch ran above.
        helper.getView<TextViewBiao>(R.id.tvEnter).setOnClickListener { //第一个
            if (item.exhibition_list == null || item.exhibition_list!!.isEmpty()) return@setOnClickListener
            // A go_exhibition of "0" opens the exhibition detail; any other value opens the map
            // screen. Either way exhibition_id is converted with toInt().
            if (item.exhibition_list!![0].go_exhibition == "0") {
                ExhibitionDetailActivity.start(mContext, item.exhibition_list!![0].exhibition_id.toInt(), "")
            } else {
                MapDetailsActivity.openActivity(mContext, item.exhibition_list!![0].exhibition_id.toInt(), 0, 2)
            }
        }
        helper.getView<TextViewBiao>(R.id.tvEnterS).setOnClickListener { //第二个
            // Needs at least two entries, since this button reads index 1.
            if (item.exhibition_list == null || item.exhibition_list!!.size < 2) return@setOnClickListener
            if (item.exhibition_list!![1].go_exhibition == "0") {
                ExhibitionDetailActivity.start(mContext, item.exhibition_list!![1].exhibition_id.toInt(), "")
            } else {
                MapDetailsActivity.openActivity(mContext, item.exhibition_list!![1].exhibition_id.toInt(), 0, 2)
            }
        }
        Glide.with(mContext).load(item.img)
                .apply(
                        RequestOptions()
                                .placeholder(R.mipmap.ic_default_home_exhall)
                ).into(helper.getView<ImageView>(R.id.imgIcon))
    }
}
