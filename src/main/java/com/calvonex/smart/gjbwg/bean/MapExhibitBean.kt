package com.calvonex.smart.gjbwg.bean

//地图类
data class MapExhibitBean(
        /**
         * 展品或场馆的坐标点x ,y
         */
        var x: Double,
        var y: Double,
        /**
         * 展品音频
         */
        var audio: String,
        /**
         * 展品id
         */
        var exhibit_id: Int,
        /**
         * 展品名
         */
        var exhibit_name: String,
        /**
         * 列表图
         */
        var list_img: String,
        /**
         * 展品ICON
         */
        var icon_img: String,
        /**
         * 音频播放时长
         */
        var audio_time: String,
        /**
         * 展品等级
         */
        var show_leve: Int,
        /**
         * 展品内容
         */
        var content: String,
        /**
         * 年代
         */
        var years: String) {

}
