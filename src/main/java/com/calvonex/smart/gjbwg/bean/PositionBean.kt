/*
 * Pairs an exhibit_id with an exhibition_id as two mutable Int properties.
 */
package com.calvonex.smart.gjbwg.bean

data class PositionBean(

        var exhibit_id: Int,

        var exhibition_id: Int
)
