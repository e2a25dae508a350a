/*
 * Shows args[0] as a short toast on the poster activity, which it reaches through the
 * ShareCardUiAction chain.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.widget.Toast

import com.calvonex.basic.tool.Callback

class ShowPosterToastCallback<T>(private val action: ShareCardUiAction) : Callback<String> {
    override fun call(args: Array<out String>) {
        val toast = Toast.makeText(action.save.permission.target.listener.activity, args[0], Toast.LENGTH_SHORT)
        toast.show()
    }
}
