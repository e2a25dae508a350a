package com.calvonex.smart.gjbwg.bean

/**
 * 讲堂 列表
 * @property page Int 页码
 * @property page_count Int 总页数
 * @property per_page Int 每页条数
 * @property list MutableList<LectureListBean> 返回数据
 * @property count Int 总条数
 */
data class LectureHall(var count: Int, var page: Int, var per_page: Int, var page_count: Int, var list: MutableList<LectureListBean>)
