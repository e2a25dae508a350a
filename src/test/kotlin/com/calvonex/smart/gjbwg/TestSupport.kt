package com.calvonex.smart.gjbwg

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.calvonex.basic.base.AppConfig
import com.calvonex.frame.hdplayer.MusicService
import com.calvonex.smart.gjbwg.repository.HttpManager
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import com.calvonex.stub.server.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in server, started once; the setting gjbwg.server points the app's hosts at it
 */
object Stub {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("gjbwg.server", it.baseUrl()) }
    }
}

/**
 * Runs the main looper until the condition holds (network answers arrive on it)
 */
fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(20)
    }
}

/**
 * Waits until every answer is in: no request of the app's on its way for a while
 */
fun settle() {
    val http = HttpManager::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(null) as OkHttpClient
    var quiet = 0
    waitFor { Thread.sleep(50); quiet = if (http.dispatcher().runningCallsCount() == 0) quiet + 1 else 0; quiet >= 10 }
}

/**
 * The screen an activity started last, created and resumed as Android would
 */
fun <T : Activity> Activity.next(type: Class<T>): T {
    val intent: Intent = shadowOf(this).nextStartedActivity
            ?: throw AssertionError("nothing started from " + javaClass.simpleName)
    if (intent.component?.className != type.name) throw AssertionError("started " + intent)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/**
 * The view of the dialog fragment that is showing
 */
fun FragmentActivity.dialogView(): View {
    waitFor { supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
    return supportFragmentManager.fragments.last { it is DialogFragment }.view!!
}

/**
 * The player service as Android runs it: created, bound by whoever asks, listed as running
 */
fun startMusicService(): MusicService {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(MusicService::class.java).create().get()
    val name = ComponentName(app, MusicService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null))
    val running = ActivityManager.RunningServiceInfo().apply { this.service = name }
    shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
    return service
}

/**
 * A user made at the stand-in server by SMS login; the app is left logged in as the login flow leaves it
 */
fun loginAtStub(phone: String = "139" + (10000000 + (Math.random() * 89999999).toInt())) {
    val http = OkHttpClient()
    fun post(path: String, vararg kv: String): String {
        val body = FormBody.Builder().apply { for (i in kv.indices step 2) add(kv[i], kv[i + 1]) }.build()
        return http.newCall(Request.Builder().url(Stub.server.baseUrl() + "api/" + path).post(body).build()).execute().body()!!.string()
    }
    post("sms", "phone", phone)
    val res = post("users/login_by_sms", "phone", phone, "smscode", Stub.server.lastCode(phone))
    AppConfig.jtoken = Regex("\"jtoken\":\"(\\w+)\"").find(res)!!.groupValues[1]
    AppConfig.isLogin = true
}
