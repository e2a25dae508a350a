/*
 * Plain mutable record of String and Int fields; unlike the tp beans, not Serializable.
 */
package com.calvonex.smart.gjbwg.bean

data class TripPlace(var eg_name:String,var ext_group_image:String,var eg_id:Int,var ext_group_place:String,var trip_time:String,var etrip_id:Int,var clock_num:Int,var is_clock:Int,var status:Int)
