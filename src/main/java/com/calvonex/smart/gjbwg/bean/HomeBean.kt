package com.calvonex.smart.gjbwg.bean

/**
 * 这里是首页的返回内容
 */
data class HomeBean(
    var carousel: List<HomeCarouselBean>,
    var exhibit_list: List<HomeExhibitListBean>,
    var exhibition_list: List<HomeExhibitionListBean>,
    var route_list: List<HomeRoute>,
    var gbhk: HomeImg,
    var gbwc: HomeImg,
    var gbjj_video_img: String,
    var gbjj_video_url: String
)
