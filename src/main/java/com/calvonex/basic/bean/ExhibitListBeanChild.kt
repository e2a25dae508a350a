/*
 * Stores one exhibit's fields in a map and derives its list image path.
 */
package com.calvonex.basic.bean

import com.calvonex.basic.tool.SDCardUtil
import java.io.Serializable

//展品清单:展览子项对象
//(为了动态绑定属性)
data class ExhibitListBeanChild(var map : MutableMap<String, Any>) : Serializable {
	/**
	 * Each property reads and writes its same-named map key; reading a missing key throws.
	 */
	var exhibit_id : Int by map
	var exhibit_name : String by map
	var is_read : Int by map
	var is_hot : Int by map
	var version : Int by map

	//展品列表图
	fun getExhibitListImg(): String {
		// For exhibit_id 7 this gives the SD card path followed by
		// /HD_BKX_RES/exhibit/7/list_img.png.
		return SDCardUtil.getSDCardPath() + "/HD_BKX_RES/exhibit/" + exhibit_id + "/list_img.png" //展品列表图
	}

	constructor(exhibit_id : Int, exhibit_name : String, is_hot : Int, is_read : Int) : this(HashMap()) {
		this.exhibit_id = exhibit_id
		this.exhibit_name = exhibit_name
		this.is_hot = is_hot
		this.is_read = is_read
	}
}
