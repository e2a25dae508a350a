/*
 * Tests HttpManager under Robolectric in three ways: a pure check of how processRequest rewrites
 * requests, live calls to the stub server delivered through HttpSubscriber callbacks, and a screen
 * whose WebView page comes from that server. The network tests touch Stub.server first, so the
 * server is running and its address is set before any request is built. Every answer is posted to
 * the main looper, so waitFor has to run that looper until the callbacks have fired.
 */
package com.calvonex.smart.gjbwg.repository

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.bean.HomeBean
import com.calvonex.smart.gjbwg.bean.UserInfo
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.waitFor
import android.webkit.WebView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.ui.ac.home.HomeVRActivity
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpManagerTest {

    /**
     * The registry is put in the RESUMED state at construction, so every HttpSubscriber built with
     * it sees an active lifecycle for the whole test; the owner lambda throws if anything asks it
     * for its lifecycle.
     */
    private val lifecycle = LifecycleRegistry(LifecycleOwner { throw UnsupportedOperationException() }).apply {
        markState(Lifecycle.State.RESUMED)
    }

    @Test
    fun ticketRequestsMoveToTheTicketHostAndOthersKeepTheirUrl() {
        // The DOMAIN header with DOMAIN_TICKET moves the request to the ticket host, keeping the
        // path and the query x=1.
        val ticket = HttpManager.processRequest(Request.Builder().url("https://appapi.example/api/ticket/calendar?x=1")
                .header(HttpManager.DOMAIN, HttpManager.DOMAIN_TICKET).build())
        assertEquals("https://ticketapi.example/api/ticket/calendar?x=1", ticket.url().toString())
        // processRequest removes the routing header after using it, so the header is not sent on.
        assertNull(ticket.header(HttpManager.DOMAIN))
        // A request without the header comes back with its URL unchanged.
        val plain = HttpManager.processRequest(Request.Builder().url("https://appapi.example/api/home").build())
        assertEquals("https://appapi.example/api/home", plain.url().toString())
    }

    @Test
    fun answersReachTheCallbackAndErrorsCarryTheServersCodeAndMessage() {
        Stub.server
        // With the config cleared, userInfo is sent without a login, and the stub answers it with
        // an error.
        AppConfig.clear()
        var home: HomeBean? = null
        HttpManager.loadHome(HttpSubscriber(object : OnResultCallBack<HomeBean> {
            override fun onSuccess(t: HomeBean) { home = t }
            override fun onError(code: Int, errorMsg: String) {}
        }, lifecycle))
        var error: Pair<Int, String>? = null
        HttpManager.userInfo(HttpSubscriber(object : OnResultCallBack<UserInfo> {
            override fun onSuccess(t: UserInfo) {}
            override fun onError(code: Int, errorMsg: String) { error = code to errorMsg }
        }, lifecycle))
        // Both calls are in flight together, and the test waits for both results at once.
        waitFor { home != null && error != null }
        assertTrue(home!!.carousel.size > 1 && home!!.exhibition_list.size > 1)
        // The code and message reach onError as the server sent them, not replaced by a generic
        // failure.
        assertEquals(405, error!!.first)
        assertTrue(error!!.second.isNotEmpty())
    }

    @Test
    fun pagesFetchedThroughJavaNetUrlReachTheStandInToo() {
        Stub.server
        val vr = Robolectric.buildActivity(HomeVRActivity::class.java).setup().get()
        val page = shadowOf(vr.findViewById<WebView>(R.id.wv1))
        // The activity hands the fetched page to loadDataWithBaseURL, so the test waits until the
        // shadow WebView has recorded a call.
        waitFor { page.lastLoadDataWithBaseURL != null }
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("<style"))
    }
}
