/*
 * Lets a view receive its presenter of type T.
 */
package com.calvonex.basic.base

/**
 * 基本视图
 */
interface BaseView<in T> {

    fun setPresenter(presenter: T)
}
