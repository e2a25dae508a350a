package com.calvonex.smart.gjbwg.bean

/**
 * 版本信息
 */
data class Version(
        //版本号
        var version_no: String,
        //更新类型
        var update_type: Int,
        //下载地址
        var url: String,
        //更新时间
        var update_time: String,
        //新版本描述
        var des: String,
        //更新日志
        var content: String)
