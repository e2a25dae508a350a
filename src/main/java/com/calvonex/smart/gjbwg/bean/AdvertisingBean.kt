package com.calvonex.smart.gjbwg.bean

// 广告实体
data class AdvertisingBean (var resource_url: String, var resource_type: String, var update_time: String, var jump_type: String, var jump_content: String)
