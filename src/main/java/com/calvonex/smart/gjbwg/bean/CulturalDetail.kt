package com.calvonex.smart.gjbwg.bean

//博物志详情
data class CulturalDetail(
    var wc_id: Int,
    var wc_type: Int,
    var wc_name: String,
    var wc_price: Int,
    var img_list: String,
    var img_show: List<String>,
    var wc_desc: String,
    var tb_url: String,
    var jd_url: String,
    var yz_url: String,
    var is_recommend: Int,
    var is_show: Int,
    var wc_order: Int,
    var created_at: String,
    var updated_at: String
)
