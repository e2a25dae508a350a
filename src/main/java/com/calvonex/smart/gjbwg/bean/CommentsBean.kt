/*
 * Holds one page of DiscussBean entries with count and paging fields.
 */
package com.calvonex.smart.gjbwg.bean

data class CommentsBean (
    val count:Int,
    val list:List<DiscussBean>,
    val page:Int,//页码
    val page_count:Int,//页数
    val per_page:Int//每页条数
)
