/*
 * Holds one notice's id, title, content and date text, all mutable and Java-serializable.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class Notice (var not_id:Int,var not_title:String,var not_content:String,var not_date:String):Serializable
