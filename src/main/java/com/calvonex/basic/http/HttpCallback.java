/*
 * A base callback for network requests whose hooks do nothing until a subclass overrides them.
 */
package com.calvonex.basic.http;

/**
 * 网络请求回调，子类按需覆盖；参数为平台类型，覆盖时可写可空或非空
 */
public abstract class HttpCallback<T> {

    public void onSuccess(T t) {
    }

    public void onError(String... msg) {
    }
}
