/*
 * Holds an immutable exhibition summary whose times stay plain strings and are never parsed here.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionMainBean (
     val id:Int,
     val name:String,
     val showtime:String,
     val place:String,
     val topicType:String,
     val endTime:String
)
