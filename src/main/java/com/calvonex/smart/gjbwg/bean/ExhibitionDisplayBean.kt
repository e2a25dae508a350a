/*
 * Holds an eg_id and title together with an exhibition_id.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionDisplayBean(
    var eg_id: Int,
    var exhibition_id: Int,
    var title: String
)
