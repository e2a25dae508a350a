package com.calvonex.smart.gjbwg.bean

/**
 * 版本信息
 */
data class VersionInfoBean(
        var version_id: String,
        //版本号
        var version_no: String,
        //版本地址
        var version_url: String,
        //描述信息
        var version_info: String,
        var install: String,
        //时间
        var created_at: String,
        var is_new: Int)
