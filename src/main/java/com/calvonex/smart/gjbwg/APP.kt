/*
 * Application entry that, after the base setup, sends http and https URLs opened through
 * java.net.URL to UrlConnections, with a flag so the process-wide factory is installed once.
 */
package com.calvonex.smart.gjbwg

import com.calvonex.basic.base.BaseApp
import com.calvonex.smart.gjbwg.repository.UrlConnections
import java.net.URL

/**
 * 应用入口
 */
class APP : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        // 页面和图片经 java.net.URL 取数据，也走 HttpManager 的 OkHttp；工厂每个进程只能设一次
        if (!urlFactorySet) {
            urlFactorySet = true
            URL.setURLStreamHandlerFactory(UrlConnections)
        }
    }

    companion object {
        private var urlFactorySet = false

        val instance: BaseApp
            get() = BaseApp.instance
    }
}
