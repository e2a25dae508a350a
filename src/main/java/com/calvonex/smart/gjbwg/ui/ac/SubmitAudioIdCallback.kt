/*
 * An HttpCallback for a list response whose success and error overrides only delegate to the base
 * class.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.basic.http.HttpCallback

class SubmitAudioIdCallback : HttpCallback<List<Any>>() {
    override fun onSuccess(entity: List<Any>) {
        super.onSuccess(entity)
    }

    override fun onError(vararg msg: String?) {
        super.onError(*msg)
    }
}
