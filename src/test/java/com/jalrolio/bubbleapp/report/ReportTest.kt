/*
 * Tests the IO work of BubbleReporter and StartActivity against the backend from TestBackend,
 * checking the requests it received by their params. Covered are fetching and storing the server
 * list, event signing, cookie replacement, reading the install referrer through a Play Store
 * service bound in the shadow package manager, and storing a failed session post. The IO runs on
 * real threads, so checks wait with TestBackend.waitFor instead of moving the looper. A test that
 * opens the splash keeps its controller in splash so that tearDown can let its session work finish
 * first.
 */
package com.jalrolio.bubbleapp.report

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import androidx.core.os.bundleOf
import backend.BackendStandIn
import bubble.BubbleReporter
import bubble.VpnServers
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.gson.JsonParser
import com.jalrolio.bubbleapp.TestBackend
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.start.StartActivity
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * Replaced by each setUp, since every test starts its own backend.
     */
    private lateinit var backend: BackendStandIn
    /**
     * Stays null unless a test opened the splash, in which case tearDown waits before destroying
     * it.
     */
    private var splash: ActivityController<StartActivity>? = null

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    /** Waits until the splash's session work has stored or sent its session and no request is running, then
     *  destroys the splash, so none of its IO work posts into later tests. */
    @After
    fun tearDown() {
        splash?.let {
            // The session work counts as done once its body is stored locally or the backend got
            // the choral request, and OkHttp's dispatcher has no running calls.
            TestBackend.waitFor {
                (App.getMmkv().decodeString("sessionJsonBa") != null || backend.received.any { r -> r.params["mallory"] == "choral" }) &&
                    BubbleReporter.httpClient.client.dispatcher.runningCallsCount() == 0
            }
            it.pause().stop().destroy()
        }
        TestBackend.stop()
    }

    @Test
    fun serverListIsFetchedDecodedStoredAndPicked() {
        // The stored text is compared as parsed JSON, so key order and whitespace do not matter.
        BubbleReporter.reportLaunch()
        TestBackend.waitFor { App.getMmkv().decodeString("sendServerData") != null }
        assertEquals(JsonParser.parseString(backend.serversJson), JsonParser.parseString(App.getMmkv().decodeString("sendServerData")))
        assertTrue(VpnServers.hasServerList())
        // Either of two ips is accepted for the fast pick, and the picked server is relabelled
        // Faster server.
        val fast = VpnServers.pickFastServer()
        assertTrue(fast.bubble_ip in listOf("10.20.0.11", "10.20.0.14"))
        assertEquals("Faster server", fast.bubble_country)
        // The success is reported with the seconds taken.
        TestBackend.waitFor { backend.received.any { it.params["mallory"] == "bub_grass" } }
    }

    @Test
    fun eventArrivesSigned() {
        // The 7 passed here must come back in the body under gumption.time, and signOk is the
        // backend's check of the request's signature.
        BubbleReporter.reportData(true, 7, "bub_event")
        TestBackend.waitFor { backend.received.any { it.params["mallory"] == "bub_event" } }
        val event = backend.received.first { it.params["mallory"] == "bub_event" }
        assertEquals(true, event.signOk)
        assertEquals(7, JsonParser.parseString(event.body).asJsonObject["gumption"].asJsonObject["time"].asInt)
    }

    @Test
    fun resentCookieReplacesTheStoredOne() {
        // The reporter's own client jar. A second cookie with the same name for the same URL
        // replaces the first, so only one value is left.
        val jar = BubbleReporter.httpClient.client.cookieJar
        val url = "${backend.baseUrl}/tba".toHttpUrl()
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "session=old")!!))
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "session=new")!!))
        assertEquals(listOf("new"), jar.loadForRequest(url).map { it.value })
    }

    /** Installs the Play Store with [service] as its install-referrer service. */
    private fun playStore(service: IBinder) {
        val app = RuntimeEnvironment.getApplication()
        val cn = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"
        // The store package must appear installed before the referrer client will bind to it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = cn.packageName; versionCode = 80837300 })
        shadowOf(app.packageManager).addServiceIfNotPresent(cn)
        shadowOf(app.packageManager).addIntentFilterForService(cn, IntentFilter(action))
        // Binding an intent with this action and component returns service, so the splash's
        // referrer client talks to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setComponent(cn), cn, service)
    }

    @Test
    fun failedReferrerReadEndsTheConnectionAndStoresNothing() {
        playStore(object : IGetInstallReferrerService.Stub() {
            // Every referrer read throws, so the read fails.
            override fun c(request: Bundle): Bundle = throw RemoteException("store unavailable")
        })
        Robolectric.buildActivity(StartActivity::class.java).also { splash = it }.setup()
        val app = RuntimeEnvironment.getApplication()
        // An unbound connection shows that the client ended its connection after the failure, and
        // nothing is stored under installReferrer.
        TestBackend.waitFor { shadowOf(app).unboundServiceConnections.isNotEmpty() }
        assertNull(App.getMmkv().decodeString("installReferrer"))
    }

    @Test
    fun splashStoresBlacklistAnswerAndReferrerAndSendsInstall() {
        val app = RuntimeEnvironment.getApplication()
        // Referrers are keyed by package name, and only this app's package gets the organic
        // string.
        playStore(PlayReferrerService(mapOf(app.packageName to "utm_source=google-play&utm_medium=organic")))

        Robolectric.buildActivity(StartActivity::class.java).also { splash = it }.setup()
        TestBackend.waitFor { App.getMmkv().decodeString("installReferrer") != null && App.getMmkv().decodeString("blacklistUserBa") != null }
        assertEquals("utm_source=google-play&utm_medium=organic", App.getMmkv().decodeString("installReferrer"))
        // blacklistUserBa keeps the blacklist answer exactly as the backend returned it.
        assertEquals("ganges", App.getMmkv().decodeString("blacklistUserBa"))
        TestBackend.waitFor { backend.received.any { it.params["mallory"] == "sensor" } }
        // The install event carries the stored referrer under encomia.
        assertEquals("utm_source=google-play&utm_medium=organic", backend.received.first { it.params["mallory"] == "sensor" }.params["encomia"])
    }

    @Test
    fun failedSessionPostIsStored() {
        // Pointing tbaUrl here makes the session post fail, so the splash stores the body under
        // sessionJsonBa instead.
        BubbleReporter.tbaUrl = "http://127.0.0.1:9/"
        Robolectric.buildActivity(StartActivity::class.java).also { splash = it }.setup()
        TestBackend.waitFor { App.getMmkv().decodeString("sessionJsonBa") != null }
        assertEquals("choral", JsonParser.parseString(App.getMmkv().decodeString("sessionJsonBa")).asJsonObject["mallory"].asString)
    }

    /** Stand-in of the Play Store's install-referrer service: answers each package's referrer.
     *  `c` is the library's compiled name of the AIDL method getInstallReferrer(Bundle). */
    private class PlayReferrerService(private val referrers: Map<String, String>) : IGetInstallReferrerService.Stub() {
        /**
         * Looks up the referrer by the request's package_name, so a package missing from referrers
         * gets a null install_referrer. The other values are fixed.
         */
        override fun c(request: Bundle): Bundle = bundleOf(
            "install_referrer" to referrers[request.getString("package_name")],
            "referrer_click_timestamp_seconds" to 1_700_000_000L,
            "install_begin_timestamp_seconds" to 1_700_000_100L,
            "install_version" to "1.0.2",
        )
    }
}
