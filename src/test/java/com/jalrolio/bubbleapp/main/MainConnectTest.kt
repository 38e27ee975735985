/*
 * Drives MainActivity through connect and disconnect toggles and checks the button state, the VPN
 * state held in App, and the connect ad and result page that each toggle opens. Each test starts
 * from the server list and US record that MainScreen.prepare stores, with VPN consent already
 * granted. The main looper's clock only moves when idle is called, so every wait is a fixed
 * stretch of virtual time. closeConnectAdAndGetResultPage ends each toggle, and connect() also
 * returns from the result page, so disconnect tests first pass through the guide's connect tap.
 */
package com.jalrolio.bubbleapp.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import bubble.TimerFormatter
import com.bubble.fast.connection.tool.R
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.google.android.gms.ads.AdActivity
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaVpnBean
import com.jalrolio.bubbleapp.ui.main.MainActivity
import com.jalrolio.bubbleapp.ui.result.ResultActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.cancelChildren
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** Connect and disconnect from the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainConnectTest {
    /**
     * Built fresh in setUp and destroyed in tearDown. The getter below calls controller.get() on
     * each access, so it always reaches the current instance.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        MainScreen.prepare()
        // A null prepare result makes VpnService.prepare report that no consent dialog is needed,
        // so a connect tap can start the service directly.
        ShadowVpnService.setPrepareResult(null)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the delayed work posted during the activity's start before any test taps.
        idle(600)
    }

    @After
    fun tearDown() { controller.pause().stop().destroy() }

    /**
     * The main looper is paused, so delays in the app's code pass only through this call, which
     * runs every task due within ms of virtual time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The connect ad shows on its own screen; closing it finishes the toggle. Returns the result page's intent. */
    private fun closeConnectAdAndGetResultPage(): Intent {
        // If no ad screen has started by now, ad is null and the assert below throws on it.
        idle(1500)
        val ad = shadowOf(activity).nextStartedActivity
        assertEquals(AdActivity::class.java.name, ad.component!!.className)
        // Builds the ad screen from the captured intent and finishes it right after setup, so the
        // ad closes with no interaction.
        Robolectric.buildActivity(AdActivity::class.java, ad).setup().get().finish()
        idle(1500)
        // The result page is started for a result, so this record holds both the intent and the
        // request code. The pick test hands this intent back through receiveResult.
        val result = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ResultActivity::class.java.name, result.intent.component!!.className)
        assertEquals(17, result.requestCode)
        return result.intent
    }

    @Test
    fun connectThenDisconnect() {
        // First start: the guide shows, and its tap connects.
        activity.binding.loadingAnimation.performClick()
        idle(100)
        // connectState reads 1 between the tap and the end of the toggle, 2 once connected, and 0
        // after a stop.
        assertEquals(1, activity.binding.connectState)
        val connected = closeConnectAdAndGetResultPage()
        assertEquals(BaseService.State.Connected, App.vpnState)
        assertEquals(2, activity.binding.connectState)
        assertEquals(activity.getString(R.string.connected), activity.binding.statusText.text.toString())
        // The default of false here, and true in the stop check below, makes a missing extra fail
        // either assert.
        assertTrue(connected.getBooleanExtra("connectionBaStatus", false))

        // Back from the result page the guide is gone; the button disconnects.
        controller.pause().resume()
        idle(600)
        assertEquals(View.GONE, activity.binding.viewGuideMask.visibility)
        // A 5 s session; the timer loops (one per test's App in this sandbox) stop, so the count holds still.
        TimerFormatter.job.cancelChildren()
        TimerFormatter.timerSeconds = 5
        // Tapping statusText while connected disconnects, and it passes through the same ad and
        // result page as a connect.
        activity.binding.statusText.performClick()
        val stopped = closeConnectAdAndGetResultPage()
        assertEquals(BaseService.State.Stopped, App.vpnState)
        assertEquals(0, activity.binding.connectState)
        // The stop saves the frozen count twice, as 5 under lastTimeSecond and as 00:00:05 under
        // lastTime. The -1 default makes a missing save fail.
        assertEquals(5, App.getMmkv().decodeInt("lastTimeSecond", -1))
        assertEquals("00:00:05", App.getMmkv().decodeString("lastTime"))
        assertEquals(false, stopped.getBooleanExtra("connectionBaStatus", true))
    }

    /** Connects through the guide and comes back from the result page. */
    private fun connect() {
        activity.binding.loadingAnimation.performClick()
        idle(100)
        closeConnectAdAndGetResultPage()
        controller.pause().resume()
        idle(600)
    }

    @Test
    fun connectThatEndsInAStopIsReportedAsFailed() {
        DataStore.profileId = 999L // no such profile: the core stops at once
        activity.binding.loadingAnimation.performClick()
        // No ad or result page is checked here. The failed start appears only as Stopped and as
        // the bubble_dis event, read from the analytics log through ShadowLog.
        idle(1500)
        assertEquals(BaseService.State.Stopped, App.vpnState)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "logEvent: bubble_dis" })
    }

    @Test
    fun pickWhileConnectedBecomesTheServerWhenTheResultPageReturns() {
        connect()
        // Posting a server on connectedBaReturn while connected starts a disconnect, so the next
        // ad and result page belong to a stop.
        val japan = BaVpnBean("Tokyo", "Japan", "10.0.0.1", "aes-256-gcm", 8388, "pw")
        LiveEventBus.get<Any>("connectedBaReturn").post(japan)
        idle(100)
        val stopped = closeConnectAdAndGetResultPage()
        assertEquals(BaseService.State.Stopped, App.vpnState)
        // The pick takes effect only once the result page's return is handed back. Then the
        // country text, the stored currentServerData and the core profile's host all switch from
        // the fast server to 10.0.0.1.
        shadowOf(activity).receiveResult(stopped, Activity.RESULT_OK, null)
        assertEquals("Japan", activity.binding.countryText.text.toString())
        assertTrue(App.getMmkv().decodeString("currentServerData")!!.contains("10.0.0.1"))
        assertEquals("10.0.0.1", ProfileManager.getProfile(DataStore.profileId)!!.host)
    }

    @Test
    fun disconnectEndingInTheBackgroundLeavesTheButtonDisconnected() {
        connect()
        activity.binding.statusText.performClick()
        // Gives the tap time to start the disconnect before the activity leaves the foreground.
        idle(100)
        // The user leaves: the connect ad cannot show, and the toggle ends on its 10 s timeout.
        controller.pause().stop()
        // 11000 ms is past the 10 s timeout, so the toggle ends while the activity is stopped.
        idle(11000)
        assertEquals(BaseService.State.Stopped, App.vpnState)
        assertEquals(0, activity.binding.connectState)
        // Brings the activity back to resumed, the state that tearDown's pause expects.
        controller.restart().resume()
    }

    @Test
    fun tapWithoutServerListShowsLoadingAndStartsNothing() {
        // An empty stored list counts as no server list, so the tap shows loading and does not
        // connect.
        App.getMmkv().encode("sendServerData", "")
        activity.binding.loadingAnimation.performClick()
        idle(100)
        assertEquals(View.VISIBLE, activity.binding.loadingView.visibility)
        // After 2000 ms more, loading hides and nothing has begun: no screen was started, the
        // state cannot stop, and serviceJob is still null.
        idle(2000)
        assertEquals(View.GONE, activity.binding.loadingView.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(!App.vpnState.canStop)
        assertNull(activity.serviceJob)
    }
}
