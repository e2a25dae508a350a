/*
 * Pairs an Int tp_id with a String display value; Serializable data holder.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class TpsBean(var tp_id:Int,var time_period_show:String):Serializable
