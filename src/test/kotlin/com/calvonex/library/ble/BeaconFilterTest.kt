/*
 * Checks the beacon chain in three parts: MyDefaultConfigFactory's filter and ordering,
 * MyDefaultCalculateFactory's five-sample vote, and BleManager passing a number to listeners
 * registered on BleObserver. The calculator keeps state between calls, so each test builds a new
 * one and feeds it one scan list at a time. The manager test drives the static Poller.beacons and
 * the main looper together.
 */
package com.calvonex.library.ble

import android.app.Application
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.observer.OnBleChangeListener
import com.calvonex.smartguide.szsbwg.d.tools.MyDefaultCalculateFactory
import com.calvonex.smartguide.szsbwg.d.tools.MyDefaultConfigFactory
import com.privilin.sdk.config.Poller
import com.privilin.sdk.locate.PriviLin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeaconFilterTest {

    /**
     * Default rssi is -60. The last argument, 2.0, comes back as the result's distance.
     */
    private fun beacon(major: Int, rssi: Int = -60) = PriviLin(major, 1, rssi, 2.0)

    @Test
    fun filterChainKeepsStrongBeaconsInRangeStrongestFirst() {
        val heard = listOf(beacon(10001, -65), beacon(10002, -71), beacon(10013, -50), beacon(10012, -55), beacon(9999, -40))
        // 9999 and 10013 are dropped despite the strongest signals, and 10002 at -71 is too weak.
        // The survivors come strongest first: 10012 at -55, then 10001 at -65.
        assertEquals(listOf(10012, 10001), MyDefaultConfigFactory().getBeacons(heard).beacons.map { it.major })
    }

    @Test
    fun numberSeenThreeTimesInTheLastFiveWins() {
        val calc = MyDefaultCalculateFactory(false)
        // An empty scan gives no number.
        assertEquals(-1, calc.calculate(emptyList()).num)
        // Four samples are not a window yet; the fifth gives 10001 three times.
        listOf(10001, 10002, 10001, 10003).forEach { assertEquals(-1, calc.calculate(listOf(beacon(it))).num) }
        // 10001's three samples are -60, -60 and -66, which average to -62.
        val result = calc.calculate(listOf(beacon(10001, -66)))
        assertEquals(listOf(10001, -62, 2.0), listOf(result.num, result.rssi, result.distance))
        // Five different numbers: no winner.
        val spread = MyDefaultCalculateFactory(false)
        assertEquals(listOf(-1, -1, -1, -1, -1), (10001..10005).map { spread.calculate(listOf(beacon(it))).num })
    }

    @Test
    fun aWindowWithoutAWinnerDropsItsTwoOldestSamples() {
        val calc = MyDefaultCalculateFactory(false)
        // 10003, 10004 and 10005 stay, so two more 10003s make three of five
        (10001..10005).forEach { calc.calculate(listOf(beacon(it))) }
        // This makes four samples again, so no result is checked yet.
        calc.calculate(listOf(beacon(10003)))
        // The fifth sample completes the window with 10003 three times.
        assertEquals(10003, calc.calculate(listOf(beacon(10003))).num)
    }

    @Test
    fun bleManagerReportsTheBeaconToListeners() {
        // 10020 at -40 lies outside the accepted numbers, so only 10005 should come through.
        Poller.beacons = listOf(beacon(10005), beacon(10020, -40))
        val nums = ArrayList<Int>()
        val listener = object : OnBleChangeListener {
            override fun onBeaconsChange(beacons: MutableList<PriviLin>?) {}
            override fun onNumChange(num: Int, rssi: Int, distance: Double) { nums.add(num) }
        }
        BleObserver.registerBleChangeListener(listener)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create()
        BleManager(activity.get(), 5000, 1000, true, MyDefaultConfigFactory(), MyDefaultCalculateFactory(false))
        // The poller hears once a real second; the main looper's clock runs ten times faster.
        val deadline = System.currentTimeMillis() + 20000
        while (nums.isEmpty() && System.currentTimeMillis() < deadline) {
            // Each pass sleeps 50 ms of real time and advances the looper 500 ms.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        // Cleanup runs before the assertion, so a failure doesn't leave the listener or the static
        // beacons set for other tests.
        activity.destroy()
        BleObserver.unregisterBleChangeListener(listener)
        Poller.beacons = ArrayList()
        assertEquals(10005, nums.firstOrNull())
    }
}
