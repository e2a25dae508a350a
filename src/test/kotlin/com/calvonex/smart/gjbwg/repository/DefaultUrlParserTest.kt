package com.calvonex.smart.gjbwg.repository

import com.calvonex.smart.gjbwg.repository.parser.DefaultUrlParser
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test

class DefaultUrlParserTest {

    @Test
    fun movesTheRequestToTheDomainAndKeepsPathAndQuery() {
        val moved = DefaultUrlParser().parseUrl(
                HttpUrl.parse("http://127.0.0.1:8123/api/")!!,
                HttpUrl.parse("https://appapi.example/api/ticket/calendar?td_id=3")!!)
        assertEquals("http://127.0.0.1:8123/api/ticket/calendar?td_id=3", moved.toString())
    }
}
