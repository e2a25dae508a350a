/*
 * A generic callback that takes any number of values of one type, including none.
 */
package com.calvonex.basic.tool;

/**
 * 通用回调，参数个数不定
 */
public interface Callback<T> {
    void call(T... t);
}
