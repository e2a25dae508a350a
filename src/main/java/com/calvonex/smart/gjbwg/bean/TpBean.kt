/*
 * Holds three mutable Int values; Serializable, with equality generated from all three fields.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class TpBean(var td_tp_id:Int, var tp_last_stock:Int, var tp_id:Int):Serializable
