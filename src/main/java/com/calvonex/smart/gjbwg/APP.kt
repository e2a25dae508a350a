package com.calvonex.smart.gjbwg

import com.calvonex.basic.base.BaseApp

/**
 * 应用入口
 */
class APP : BaseApp() {

    companion object {
        val instance: BaseApp
            get() = BaseApp.instance
    }
}
