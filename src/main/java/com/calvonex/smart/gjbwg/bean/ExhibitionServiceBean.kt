/*
 * Holds a mutable id and name; changing either alters the generated equals and hashCode.
 */
package com.calvonex.smart.gjbwg.bean

data class ExhibitionServiceBean(
        var id: Int,
        var name: String
)
