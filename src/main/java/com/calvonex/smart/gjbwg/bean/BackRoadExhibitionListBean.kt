package com.calvonex.smart.gjbwg.bean

//把当前数据和池塘名一起保存
data class BackRoadExhibitionListBean(var roadbaen: RoadExhibitionListBean, var name: String);
