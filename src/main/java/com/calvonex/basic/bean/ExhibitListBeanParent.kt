/*
 * Stores one exhibition's fields in a map; the secondary constructor fills all five keys.
 */
package com.calvonex.basic.bean

import java.io.Serializable

//展品清单:展览父项对象
data class ExhibitListBeanParent(var map : MutableMap<String, Any> //为了动态绑定属性
) : Serializable {
	/**
	 * Properties are backed by same-named map keys, and reading a missing key throws.
	 */
	var exhibition_id : Int by map
	var exhibition_name : String by map
	var is_temporary : Int by map //(是否显示'临')
	var is_new : Int by map //(是否显示'新')
	var version : Int by map
	
	constructor(exhibition_id : Int, exhibition_name : String, is_new : Int, is_temporary : Int, version : Int)
			: this(HashMap()) {
		this.exhibition_id = exhibition_id
		this.exhibition_name = exhibition_name
		this.is_new = is_new
		this.is_temporary = is_temporary
		this.version = version
	}
}
