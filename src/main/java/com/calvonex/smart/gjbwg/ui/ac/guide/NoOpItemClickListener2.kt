/*
 * A second shared BaseQuickAdapter item click listener object; its onItemClick likewise does
 * nothing for any tap.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

object NoOpItemClickListener2 : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {

    }
}
