/*
 * Tests the five ad slots of BubbleAdLoader.Holder against an in-process backend whose address
 * every URL setting points to. Each test starts from cleared slots and from ad data stored in
 * MMKV. Tests call loadAd and then idle the main looper so the queued load callbacks finish. They
 * then check loading, loadedAd and position on the slots, the MMKV counters and the events the
 * backend recorded.
 */
package com.jalrolio.bubbleapp.ads

import android.content.Intent
import android.os.Looper
import app.bubble.ConnectAdManager
import app.state.BubbleAdLoader.Holder
import backend.BackendStandIn
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.JsonParser
import com.jalrolio.bubbleapp.TestBackend
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.list.BubbleListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** The five ad slots' loading, fallback, cache, gates, show and revenue. */
@RunWith(RobolectricTestRunner::class)
class AdSlotsTest {
    /**
     * This is a getter, so each test reads the application Robolectric built for it.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * This is the unit the tests expect to load, while "bad-unit" is the one expected to fail.
     */
    private val good = "ca-app-pub-1/2"
    private lateinit var backend: BackendStandIn

    /**
     * Builds one ad-data entry for an AdMob interstitial unit, where op is the weight that orders
     * the entries and the heaviest is tried first.
     */
    private fun entry(id: String, op: Int) = """{"bubble_id":"$id","bubble_resource":"admob","bubble_format":"interstitial","bubble_op":$op}"""
    /**
     * Runs every task queued on the main looper, so pending load results are delivered before the
     * asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        // Each test gets a fresh backend, and start points the app's URL settings at it.
        backend = TestBackend.start()
        // Runs the app's androidx-startup initializers the way the content provider would at
        // launch.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java,
            "com.bubble.fast.connection.tool.androidx-startup")
        // The slots are singletons, so each test clears what an earlier test left behind: the
        // loaded ad, the loading and pending flags, and the fallback position.
        listOf(Holder.openAd, Holder.homeAd, Holder.resultAd, Holder.connectAd, Holder.backAd).forEach {
            it.loadedAd = null; it.loading = false; it.pending = false; it.position = 0
        }
        // Stored ad data (read before the asset): good units listed first with the lower weight.
        val list = "[${entry(good, 1)},${entry("bad-unit", 5)}]"
        // The same two-entry list fills the page, dis and first lists. Both count settings are 3,
        // the same value the cap test later stores in the counters.
        App.getMmkv().encode("advertisingBaData", """{"bubble_c":3,"bubble_s":3,"bubble_act":[],"bubble_page":$list,
            "bubble_part":[],"bubble_dis":$list,"bubble_first":$list}""")
    }

    /**
     * Stops the backend server that this test started.
     */
    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun slotTriesHeaviestEntryFirstThenFallsBackToNext() {
        val slot = Holder.connectAd
        // The load begins with the heavier entry, bad-unit (op 5 against 1), so
        // ConnectAdManager.adId is bad-unit right after the call.
        slot.loadAd(ctx)
        assertTrue(slot.loading)
        // The heavier (failing) unit is tried first; its failure moves the slot on to the next entry.
        assertEquals("bad-unit", ConnectAdManager.adId)
        // Idling lets the bad unit report its failure. The slot then moves to the next entry, and
        // that load succeeds.
        idle()
        assertTrue(slot.loadedAd is InterstitialAd)
        assertEquals(good, ConnectAdManager.adId)
        // After a success the position goes back to 0, so the next load starts again from the
        // heaviest entry.
        assertEquals(0, slot.position)
        assertFalse(slot.loading)
    }

    @Test
    fun adYoungerThanAnHourIsReusedOlderIsReloaded() {
        val slot = Holder.homeAd
        slot.loadAd(ctx)
        idle()
        val first = slot.loadedAd as NativeAd
        // Calling again while a fresh ad is held starts no load.
        slot.loadAd(ctx)
        assertFalse(slot.loading)
        idle()
        assertSame(first, slot.loadedAd)
        // Moving the load time back by 3,600,001 ms, one more than an hour, makes the cached ad
        // stale, so the next call loads again.
        slot.loadTimestamp -= 3_600_001
        slot.loadAd(ctx)
        assertTrue(slot.loading)
        idle()
        // A different NativeAd object replaces the stale one.
        assertNotSame(first, slot.loadedAd)
    }

    @Test
    fun capsStopLoadsUntilANewDayResetsThem() {
        val slot = Holder.resultAd
        // The counters are at the cap but carry a past date, so the day check resets them before
        // the caps are tested.
        App.getMmkv().encode("showBaCount", 3)
        App.getMmkv().encode("currentBaDate", "2000-01-01")
        // A new day: the counters reset first, so the load goes on.
        slot.loadAd(ctx)
        assertTrue(slot.loading)
        // The reset sets the show count to 0 and the date to today.
        assertEquals(0, App.getMmkv().decodeInt("showBaCount", -1))
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), App.getMmkv().decodeString("currentBaDate"))
        idle()
        // Same day at the click cap: no load.
        App.getMmkv().encode("clicksBaCount", 3)
        // Clears the ad so that a cached ad cannot be the reason no load starts.
        slot.loadedAd = null
        slot.loadAd(ctx)
        assertFalse(slot.loading)
    }

    @Test
    fun blacklistGatesConnectAndBackUnlessGanges() {
        // With this config and no blacklist value stored, the connect and back slots are refused
        // while the home slot still loads.
        App.getMmkv().encode("bubble_config", """{"bubble_start":"1","bubble_may":"50","bubble_show":"1","bubble_lock":"1"}""")
        Holder.connectAd.loadAd(ctx)
        Holder.backAd.loadAd(ctx)
        Holder.homeAd.loadAd(ctx)
        assertFalse(Holder.connectAd.loading)
        assertFalse(Holder.backAd.loading)
        assertTrue(Holder.homeAd.loading)
        // The stored value "ganges" lets the connect slot load under the same config.
        App.getMmkv().encode("blacklistUserBa", "ganges")
        Holder.connectAd.loadAd(ctx)
        assertTrue(Holder.connectAd.loading)
        // The back slot is also gated on the referrer: bubble_show "4" lets no user load it.
        App.getMmkv().encode("bubble_config", """{"bubble_start":"1","bubble_may":"50","bubble_show":"4","bubble_lock":"1"}""")
        Holder.backAd.loadAd(ctx)
        assertFalse(Holder.backAd.loading)
    }

    @Test
    fun backInterstitialShownCountsAShowReportsItsRevenueAndDismissClearsTheSlot() {
        // One server, stored in both lists of the server data, is also the current server passed
        // to the list page.
        val server = """{"HRaqW":"10.0.0.1","XAYCIu":443,"IDbmlNdb":"pw","kEe":"aes-256-gcm","wrmzgAbBw":"City","Fyiw":"Norway"}"""
        App.getMmkv().encode("sendServerData", """{"code":"0","msg":"","data":{"NuNqSa":[$server],"wo_Al":[$server]}}""")
        val list = Robolectric.buildActivity(BubbleListActivity::class.java, Intent(ctx, BubbleListActivity::class.java)
            .putExtra("currentBaService", """{"bubble_country":"Norway","bubble_ip":"10.0.0.1","bubble_port":443}""")).setup().get()
        // Setting up the list page loads the back slot, which holds an interstitial once the
        // looper idles.
        idle()
        assertTrue(Holder.backAd.loadedAd is InterstitialAd)
        // Pressing back while a back ad is loaded shows the ad instead of closing the page.
        list.binding.toolbar.backButton.performClick()
        idle()
        // Showing the ad counts one show. The slot is emptied and marked pending until the ad is
        // dismissed.
        assertEquals(1, App.getMmkv().decodeInt("showBaCount", 0))
        assertNull(Holder.backAd.loadedAd)
        assertTrue(Holder.backAd.pending)
        assertFalse(list.isFinishing)
        // The ad appears as the next started activity, an AdActivity.
        val shown = shadowOf(list).nextStartedActivity
        assertEquals(AdActivity::class.java.name, shown.component!!.className)
        // The revenue the ad service reported for the shown ad reaches the backend, signed.
        TestBackend.waitFor { backend.received.any { it.body.contains("\"eer\"") } }
        val event = backend.received.first { it.body.contains("\"eer\"") }
        assertEquals(true, event.signOk)
        val eer = JsonParser.parseString(event.body).asJsonObject["eer"].asJsonObject
        assertTrue(eer["image"].asLong > 0)
        assertEquals("USD", eer["snuff"].asString)
        assertEquals("PRECISE", eer["watchful"].asString)
        assertEquals(good, eer["tycoon"].asString)
        assertEquals("back", eer["wayward"].asString)
        // Finishing the AdActivity dismisses the ad. This clears pending and finishes the list
        // page, carrying out the back press the ad held off.
        Robolectric.buildActivity(AdActivity::class.java, shown).setup().get().finish()
        idle()
        assertFalse(Holder.backAd.pending)
        assertTrue(list.isFinishing)
    }
}
