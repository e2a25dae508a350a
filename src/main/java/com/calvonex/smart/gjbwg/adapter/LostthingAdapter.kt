/*
 * Binds lost-and-found records to rows showing an image, number, category and found date, and
 * opens LostDetailActivity with the whole record on tap. Long clicks are registered for the row
 * and its root view.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.LostFoundMsg
import com.calvonex.smart.gjbwg.ui.ac.home.LostDetailActivity
import org.jetbrains.anko.startActivity

class LostthingAdapter: BaseQuickAdapter<LostFoundMsg,BaseViewHolder>(R.layout.item_lostthing){
    override fun convert(helper: BaseViewHolder, item: LostFoundMsg) {
        helper.addOnLongClickListener()
        helper.addOnLongClickListener(R.id.root)
        //设置imageview的图片。
        Glide.with(mContext).load("https://appapi.example"+item.lf_img).apply(RequestOptions().placeholder(R.mipmap.ic_default_home_ex)
                .error(R.mipmap.ic_default_home_ex)
                .priority(Priority.HIGH)
                .skipMemoryCache(false)).into(helper.getView(R.id.tvLostImg))
        //编号。
        helper.getView<TextView>(R.id.tvLostNum).text = "编    号："+item.lf_sn
        //分类。
        helper.getView<TextView>(R.id.tvLosttype).text = "分    类："+item.lf_typename
        //时间。
        helper.getView<TextView>(R.id.tvLostDate).text = "拾获日期："+item.lf_time
        //跳转到详情界面。
        helper.itemView.setOnClickListener {
            // The record is passed as the DETAIL extra, so LostFoundMsg must be a type an Intent
            // extra can hold.
            mContext.startActivity<LostDetailActivity>("DETAIL" to item)
        }

    }
}
