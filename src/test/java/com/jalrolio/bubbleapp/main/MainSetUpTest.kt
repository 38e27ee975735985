package com.jalrolio.bubbleapp.main

import android.os.Looper
import android.view.View
import app.state.BubbleAdLoader.Holder
import bubble.BubbleHelper
import bubble.BubbleReporter
import bubble.TimerFormatter
import com.bubble.fast.connection.tool.R
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.google.android.gms.ads.nativead.NativeAd
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity
import config.HeartbeatConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** Storage and settings of an installed app whose splash has run: a server list, a US IP record, local URLs. */
object MainScreen {
    const val SERVERS = """{"code":"0","msg":"","data":{
        "NuNqSa":[{"HRaqW":"10.0.0.1","XAYCIu":8388,"IDbmlNdb":"pw","kEe":"aes-256-gcm","wrmzgAbBw":"Tokyo","Fyiw":"Japan"}],
        "wo_Al":[{"HRaqW":"10.0.0.2","XAYCIu":8389,"IDbmlNdb":"pw2","kEe":"aes-256-gcm","wrmzgAbBw":"Paris","Fyiw":"France"}]}}"""

    fun prepare() {
        val local = "http://127.0.0.1:9/"
        BubbleReporter.bubbleUrl = local; BubbleReporter.tbaUrl = local; BubbleReporter.blacklistUrl = local
        BubbleReporter.ipUrl = local; BubbleHelper.geoIpUrl = local; BubbleHelper.geoIpUrl2 = local
        HeartbeatConfig.url = local
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java,
            "com.bubble.fast.connection.tool.androidx-startup")
        listOf(Holder.homeAd, Holder.connectAd, Holder.resultAd, Holder.backAd).forEach {
            it.loadedAd = null; it.loading = false; it.pending = false
        }
        App.vpnState = BaseService.State.Idle
        TimerFormatter.running = true
        App.getMmkv().encode("ipInformation", """{"country_code":"US"}""")
        App.getMmkv().encode("sendServerData", SERVERS)
    }
}

/** MainActivity's set-up (region check, server, guide, home ad). */
@RunWith(RobolectricTestRunner::class)
class MainSetUpTest {
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() = MainScreen.prepare()

    @After
    fun tearDown() { controller.pause().stop().destroy() }

    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return controller.get()
    }

    @Test
    fun restrictedRegionShowsDialogAndStopsSetUp() {
        App.getMmkv().encode("ipInformation", """{"country_code":"IR"}""")
        val activity = start()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(activity.getString(R.string.cant_user_vpn), shadowOf(dialog).message)
        // The set-up stopped: no server was chosen or stored.
        assertNull(App.getMmkv().decodeString("currentServerData"))
        assertNull(ProfileManager.getProfile(DataStore.profileId))
    }

    @Test
    fun storedServerShownWithItsFlag() {
        // The timer stops while connected; the profile of that connection exists.
        TimerFormatter.running = false
        DataStore.profileId = ProfileManager.createProfile().id
        App.getMmkv().encode("currentServerData",
            """{"bubble_country":"Japan","bubble_city":"Tokyo","bubble_ip":"10.0.0.1","bubble_cc":"aes-256-gcm","bubble_port":8388,"bubble_password":"pw","bubble_best":false}""")
        val activity = start()
        assertEquals("Japan", activity.binding.countryText.text.toString())
        assertEquals(R.drawable.ic_japan, shadowOf(activity.binding.leftIcon.drawable).createdFromResId)
        assertEquals("10.0.0.1", ProfileManager.getProfile(DataStore.profileId)!!.host)
    }

    @Test
    fun timerRunningGivesBestServerGuideAndHomeAd() {
        val activity = start()
        // The core's service is bound: the button shows its (stopped) state.
        assertEquals(0, activity.binding.connectState)
        // The fresh best server (the smart list's only entry) is shown as "Faster server" and written to the core.
        assertEquals("Faster server", activity.binding.countryText.text.toString())
        assertEquals(R.drawable.ic_fast, shadowOf(activity.binding.leftIcon.drawable).createdFromResId)
        assertEquals("10.0.0.2", ProfileManager.getProfile(DataStore.profileId)!!.host)
        // Not connected: the connect guide shows.
        assertEquals(View.VISIBLE, activity.binding.viewGuideMask.visibility)
        assertEquals(View.VISIBLE, activity.binding.loadingAnimation.visibility)
        // The home ad area stays hidden until the home slot has an ad.
        assertEquals(View.GONE, activity.binding.navigationBar.root.visibility)
        Holder.homeAd.loadAd(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val area = activity.binding.navigationBar
        assertEquals(View.VISIBLE, area.root.visibility)
        // The ad is in the area, its tap counts a click, and the slot is marked shown.
        assertEquals((Holder.homeAd.loadedAd as NativeAd).headline, area.titleText.text.toString())
        assertTrue(Holder.homeAd.pending)
        area.titleText.performClick()
        assertEquals(1, App.getMmkv().decodeInt("clicksBaCount", 0))
    }

    @Test
    fun planBReopenedWhileConnectedLeavesTheVpnConnected() {
        // A non-organic user whom bubble_may always puts in plan B reopens the main screen while connected.
        App.getMmkv().encode("installReferrer", "gclid=1")
        App.getMmkv().encode("bubble_config", """{"bubble_start":"1","bubble_may":"100","bubble_show":"1","bubble_lock":"2"}""")
        ShadowVpnService.setPrepareResult(null)
        DataStore.profileId = ProfileManager.createProfile().id
        Core.startService()
        shadowOf(Looper.getMainLooper()).idle()
        App.vpnState = BaseService.State.Connected
        val activity = start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(BaseService.State.Connected, App.vpnState)
        assertEquals(2, activity.binding.connectState)
    }
}
