/*
 * Adapts an RxJava Observer to the result callback and ties it to an Android lifecycle.
 * Construction registers the instance with the lifecycle, and onSubscribe stores the disposable.
 * onNext hands the value to onSuccess and disposes, while onError turns the throwable into a code
 * and message. Network exceptions map to fixed ApiException codes, other errors are parsed from
 * "code#message" text, and ON_DESTROY disposes the subscription.
 */
package com.calvonex.smart.gjbwg.repository.subscriber

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.google.gson.stream.MalformedJsonException
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.exception.ApiException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * <p>
 * <p>
 * RxJava2基础封装
 */
class HttpSubscriber<T>(listener: OnResultCallBack<in T>, lifecycle: Lifecycle) : Observer<T>, LifecycleObserver {

    /**
     * 订阅
     */
    lateinit var mDisposable: Disposable

    /**
     * Every callback goes through ?., so setting this to null stops results reaching the listener.
     */
    var mOnResultListener: OnResultCallBack<in T>? = listener

    init {
        // Registering here is what lets unSubscribe run on ON_DESTROY.
        lifecycle.addObserver(this)
    }

    override fun onSubscribe(d: Disposable) {
        // Must run before onNext or unSubscribe, because they read this lateinit field and would
        // throw if it were unset.
        this.mDisposable = d
    }

    override fun onNext(t: T) {
        mOnResultListener?.let {
            it.onSuccess(t)
        }//执行回调
        // Disposing right after the first value ends the subscription, so one request yields at
        // most one onSuccess.
        mDisposable.dispose()
    }

    override fun onError(e: Throwable) {
        // CompositeException is tested first. A MalformedJsonException arriving alone falls
        // through to the else branch.
        when (e) {
            is CompositeException ->
                // 处理多个Throwable
                for (e1 in e.exceptions) {
                    // Each matching inner exception calls onError separately, so the listener may
                    // be called several times. Inner exceptions of other types report the default code.
                    when (e1) {
                        is SocketTimeoutException -> mOnResultListener?.onError(
                            ApiException.code_TimeOut,
                            ApiException.SOCKET_TIMEOUT_EXCEPTION
                        )
                        is ConnectException -> mOnResultListener?.onError(
                            ApiException.code_UnConnected,
                            ApiException.CONNECT_EXCEPTION
                        )
                        is UnknownHostException -> mOnResultListener?.onError(
                            ApiException.code_UnConnected,
                            ApiException.CONNECT_EXCEPTION
                        )
                        is MalformedJsonException -> mOnResultListener?.onError(
                            ApiException.code_MalformedJson,
                            ApiException.MALFORMED_JSON_EXCEPTION
                        )
                        else -> mOnResultListener?.onError(ApiException.code_Default, e1.message ?: "")
                    }
                }
            is SocketTimeoutException -> mOnResultListener?.onError(
                ApiException.code_TimeOut,
                ApiException.SOCKET_TIMEOUT_EXCEPTION
            )
            is ConnectException -> mOnResultListener?.onError(
                ApiException.code_UnConnected,
                ApiException.CONNECT_EXCEPTION
            )
            is UnknownHostException -> mOnResultListener?.onError(
                ApiException.code_UnConnected,
                ApiException.CONNECT_EXCEPTION
            )
            else -> {
                // Expects a message like "405#reason". Other messages are reported with the
                // default code.
                val msg = e.message ?: ""
                // For "405#expired", split gives ["405", "expired"], so code is 405. "abc#x" gives
                // null and falls back to the default code, and "500#a#b" reports only "a".
                val code = if (msg.contains("#")) msg.split("#")[0].toIntOrNull() else null
                if (code != null) {
                    // A 405 marks the user logged out before the listener hears of it.
                    if (code == 405) {
                        //405清除本地用户信息
                        AppConfig.login = false
                    }
                    mOnResultListener?.onError(code, msg.split("#")[1])
                } else {
                    mOnResultListener?.onError(ApiException.code_Default, msg)
                }
            }
        }
    }

    /**
     * Nothing to do here, since onNext has already delivered the value and disposed.
     */
    override fun onComplete() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unSubscribe() {
        // Cancels a request still running when the owner is destroyed. The check skips a
        // subscription that onNext already disposed.
        if (!mDisposable.isDisposed)
            mDisposable.dispose()
    }
}
