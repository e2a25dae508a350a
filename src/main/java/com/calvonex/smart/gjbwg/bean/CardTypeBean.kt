/*
 * Card type id and label, Serializable for Java object serialization.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class CardTypeBean(var cardtype_id: Int, var card_type: String) : Serializable {
}
