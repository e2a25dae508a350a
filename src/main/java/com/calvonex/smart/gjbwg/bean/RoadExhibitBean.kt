/*
 * Pairs an integer exhibit_id with exhibit_name; data-class equality compares both.
 */
package com.calvonex.smart.gjbwg.bean

data class RoadExhibitBean(var exhibit_id :Int,
                           var exhibit_name :String
                            )
