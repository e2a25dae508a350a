/*
 * Holds one page of CourseListBean entries with total and paging fields.
 */
package com.calvonex.smart.gjbwg.bean

data class Course (
        var count:Int,//总条数
        var page:Int,//当前页码数
        var per_page:Int,//每页显示的信息数目
        var page_count:Int,//页码数
        var list:List<CourseListBean>
)
