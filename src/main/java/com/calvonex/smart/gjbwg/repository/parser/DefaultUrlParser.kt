/*
 * Points a request at another server. It keeps url's path, query and the rest, and takes the
 * scheme, host and port from domainUrl.
 */
package com.calvonex.smart.gjbwg.repository.parser

import okhttp3.HttpUrl

/**
 * @Description: 拼接的主域名
 */
class DefaultUrlParser : UrlParser {
     override fun parseUrl(domainUrl: HttpUrl, url: HttpUrl): HttpUrl {
        return url.newBuilder()
            .scheme(domainUrl.scheme())
            .host(domainUrl.host())
            .port(domainUrl.port())
            .build()
    }
}
