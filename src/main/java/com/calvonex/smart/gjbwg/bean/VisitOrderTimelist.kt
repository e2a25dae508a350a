/*
 * Holds four string fields, and VisitOrderTimeInfo carries one of these in its timelist.
 */
package com.calvonex.smart.gjbwg.bean

data class VisitOrderTimelist(
    var opened: String,
    var stoped: String,
    var exited: String,
    var closed: String
)
