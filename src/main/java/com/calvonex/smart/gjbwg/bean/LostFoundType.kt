/*
 * Pairs a lost-and-found type name with its integer id, and can be Java-serialized.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class LostFoundType(
        var lf_typename: String,
        var lf_typeid: Int) : Serializable
