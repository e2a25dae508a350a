/*
 * Adapts an RxJava stream to an HttpCallback. Each value goes to onSuccess, and errors are mapped
 * to onError with a message and a code. The constructor registers the subscriber with the given
 * Lifecycle, so the subscription is disposed at ON_DESTROY without the caller doing it.
 */
package com.calvonex.basic.http

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException

class HttpSubsciber<T> : Observer<T>, LifecycleObserver {
    private var mCallback: HttpCallback<T>? = null

    private var mDisposable: Disposable? = null

    constructor(callback: HttpCallback<T>, lifcycle: Lifecycle) {
        this.mCallback = callback
        lifcycle.addObserver(this)
    }

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        this.mDisposable = d
    }

    override fun onNext(t: T) {
        mCallback?.onSuccess(t)
    }

    override fun onError(it: Throwable) {
        // A CompositeException is unpacked and each inner exception is reported on its own, so one
        // failure can produce several onError calls.
        if (it is CompositeException) {
            it.exceptions.forEach {
                onError(it)
            }
        } else if (it is HttpException) {
            mCallback?.onError(it.errorMsg
                    , it.errorCode)
        } else {
            // Any other error gets a fixed connection-unavailable message, and the exception's own
            // message goes in the code slot.
            mCallback?.onError("网络连接不可用"
                    , it.message)
        }

    }

    /**
     * After ON_DESTROY the disposable is disposed, which stops further deliveries to the callback.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun unSubscribe() {
        if (mDisposable != null) {
            if (!mDisposable!!.isDisposed) {
                mDisposable?.dispose()
            }
        }
    }

}
