/*
 * Shows one lost-and-found notice passed as a LostFoundMsg under the "DETAIL" extra. It displays
 * the notice's number, category and date, its image when a path is given, and its remark or a
 * placeholder.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.annotation.SuppressLint
import com.bumptech.glide.Glide
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.LostFoundMsg
import kotlinx.android.synthetic.main.activity_lost_detail.*

/**
 * 启事详情页面
 */
class LostDetailActivity : BaseActivity() {

    // The extra is read lazily on first access, which happens in initUIData, and is then reused.
    private val lostBean: LostFoundMsg by lazy {
        intent.getSerializableExtra("DETAIL") as LostFoundMsg
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lost_detail
    }

    @SuppressLint("SetTextI18n")
    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "失物详情"
        tvLostNum.text = "编    号：${lostBean.lf_sn}"
        tvLosttype.text = "分    类：${lostBean.lf_typename}"
        tvLostDate.text = "拾获日期：${lostBean.lf_time}"

        val imgs = lostBean.lf_img

        // The image path is appended to a fixed host, and an empty path skips loading altogether.
        if (imgs.isNotEmpty()) {
            Glide.with(this@LostDetailActivity)
                    .load("https://appapi.example${lostBean.lf_img}")
                    .into(ivLostDetail)
        }

        // A null or empty remark shows the placeholder text instead of a blank field.
        if (lostBean.lf_mark.isNullOrEmpty()) {
            tvTips.text = "备    注：无"
        } else {
            tvTips.text = "备    注：${lostBean.lf_mark}"
        }

    }


}
