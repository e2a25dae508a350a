/*
 * Contract for rewriting a request URL against a chosen domain URL.
 */
package com.calvonex.smart.gjbwg.repository.parser

import okhttp3.HttpUrl

/**
 * <p>
 *
 *
 * 自定义UrlParser 接口
 */
interface UrlParser {
    fun parseUrl(domainUrl: HttpUrl, url: HttpUrl): HttpUrl
}
