/*
 * Holds one page of Notice items together with counts describing the paging.
 */
package com.calvonex.smart.gjbwg.bean

data class NoticeList(var count:Int, var page:Int, var per_page:Int,var page_count:Int, var list:List<Notice>)
