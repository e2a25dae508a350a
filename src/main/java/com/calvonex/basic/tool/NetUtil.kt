/*
 * Reports connectivity from the active network. When there is no active network, the null info
 * fails the == true check and counts as disconnected.
 */
package com.calvonex.basic.tool

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
