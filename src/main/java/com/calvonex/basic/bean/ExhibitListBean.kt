/*
 * One list row holding either a parent exhibition or child exhibits; type picks the row kind.
 */
package com.calvonex.basic.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ExhibitListBean(var type : Int
						   ,var parent : ExhibitListBeanParent ?= null
						   ,var list : List<ExhibitListBeanChild> ?= null) : MultiItemEntity {
	override fun getItemType(): Int = type
}
