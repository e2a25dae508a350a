/*
 * Holds a page of Collection entries plus total, page and category counts.
 */
package com.calvonex.smart.gjbwg.bean

data class CollectionList (
    var count:Int,
    var list:List<Collection>,
    var page_count:Int,//页数
    var f_exhibition_count:Int,//展览
    var f_exhibit_count:Int,//展品
    var f_exhibit_c_count:Int//微信加精

)
