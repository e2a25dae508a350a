package com.calvonex.basic.base

/**
 * 基本视图中示器
 */
interface BasePresenter {
}
