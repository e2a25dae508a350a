/*
 * Pairs one date with its id, a stock sum and its TpBean list.
 */
package com.calvonex.smart.gjbwg.bean

import java.io.Serializable

data class YyDateBean(
        var td_id: Int,
        var t_date: String,
        var tp_last_stock_sum: Int,
        var tp: List<TpBean>
) : Serializable
