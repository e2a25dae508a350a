/*
 * Carries one page of Comment items plus counters for total count and paging.
 */
package com.calvonex.smart.gjbwg.bean

data class MyComments(
/**
 * 总共的评论条数
 */
        var count: Int,
/**
 * 当前页码
 */
        var page: Int,
/**
 * 每页条数
 */
        var per_page: Int,
/**
 * 总页数
 */
        var page_count: Int,

        var list: List<Comment>
)
