/*
 * Tests library pieces bundled in the app, run on a plain Application so the app's own start-up
 * does not run. The pieces are IP prefix parsing and order, the local-socket listener on the host
 * shadows, restrictive-rule loading with the crash reporter, IntRange, DoubleCheckProvider, theme
 * overlays, the coroutine jobs and toNanos. After each test, reset switches CrashReporter off and
 * clears what it retained, because both live in a singleton shared between tests.
 */
package com.jalrolio.bubbleapp.lib

import android.app.Application
import android.content.ComponentName
import android.net.LocalSocket
import android.os.Binder
import android.os.Parcel
import androidx.appcompat.view.ContextThemeWrapper
import app.di.provider.DoubleCheckProvider
import app.localsocket.IpPrefix
import app.localsocket.LocalSocketListener
import app.range.IntRange
import app.restrictive.InitTask
import app.restrictive.RestrictiveRule
import app.restrictive.RulesLoader
import app.theme.ThemeOverlayUtils
import com.bubble.fast.connection.tool.R
import com.facebook.FacebookSdk
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.instrument.InstrumentUtility
import coroutines.JobSupport
import coroutines.NonCancellableJob
import coroutines.toNanos
import crashshield.CrashReporter
import java.io.File
import java.net.InetAddress
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Provider
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryPiecesTest {
    /**
     * This is a getter, so each test reads the application Robolectric built for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() { CrashReporter.enabled = false; CrashReporter.retainedObjects.clear() }

    /**
     * Initialises the Facebook SDK with a fixed id and token and an executor that drops every
     * task, so no queued SDK work runs.
     */
    private fun initSdk() {
        FacebookSdk.setApplicationId("1234"); FacebookSdk.setClientToken("t"); FacebookSdk.setExecutor { }
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(app)
    }

    @Test
    @Config(shadows = [ShadowHostOs::class])
    fun ipPrefixParsesOrdersAndPrints() {
        val net8 = IpPrefix.parse("10.0.0.0/8")!!
        assertEquals(IpPrefix(InetAddress.getByName("10.0.0.0"), 8), net8)
        assertEquals("10.0.0.0/8", net8.toString())
        // With no length the prefix is the whole address, and it prints without a suffix.
        assertEquals("192.168.1.1", IpPrefix.parse("192.168.1.1").toString())
        val v6 = IpPrefix.parse("2001:db8::/32")!!
        assertEquals(v6, IpPrefix.parse(v6.toString()))
        // A bare IPv6 address gets length 128.
        assertEquals(128, IpPrefix.parse("::1")!!.prefixLength)
        // A length over 32 for IPv4, a length that is not a number and a host name all give null.
        for (bad in listOf("10.0.0.0/33", "10.0.0.0/x", "host.example")) assertNull(IpPrefix.parse(bad))
        val order = listOf("::/0", "128.0.0.0/1", "10.0.0.0/16", "10.0.0.0/8")
        val prefixes = order.map { IpPrefix.parse(it)!! }
        assertEquals(prefixes.reversed(), prefixes.sorted())
    }

    @Test
    @Config(shadows = [ShadowHostOs::class, ShadowUnixLocalSocket::class, ShadowUnixLocalServerSocket::class])
    fun localSocketListenerHandsOverEachConnectionUntilShutdown() {
        // The socket file sits in a fresh temp directory, so no file from an earlier run is in the
        // way.
        val file = File(Files.createTempDirectory("ls").toFile(), "s")
        val got = LinkedBlockingQueue<Int>()
        // Each connection reports the first byte it reads.
        val listener = object : LocalSocketListener("lsl", file) {
            override fun handleConnection(socket: LocalSocket) { got.add(socket.inputStream.read()) }
        }
        listener.start()
        // Two clients connect in turn, each writing one byte (1, then 2) and closing.
        for (b in 1..2) SocketChannel.open(UnixDomainSocketAddress.of(file.path)).use { it.write(ByteBuffer.wrap(byteArrayOf(b.toByte()))) }
        // poll waits up to 5 s for each byte, and a timeout yields null, which fails the
        // comparison.
        assertEquals(listOf(1, 2), List(2) { got.poll(5, SECONDS) })
        // The listener is shut down within this scope, and withTimeout caps the wait at 5 s.
        runBlocking { withTimeout(5000) { listener.shutdown(this) } }
        listener.join(5000)
        assertFalse(listener.isAlive)
    }

    @Test
    fun rulesLoadUnlessTrackingLimitedAndErrorsGoToCrashReporter() {
        initSdk()
        // This is the value the fake advertising-id service returns for every call other than the
        // id call; it starts at 1.
        var limited = 1
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        // A Binder takes the place of the advertising-id service: transaction 1 answers with the
        // id, and any other transaction answers with limited.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.google.android.gms", "AdId"), object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                reply!!.writeNoException()
                if (code == 1) reply.writeString("ad-id") else reply.writeInt(limited)
                return true
            }
        })
        // Feeds the SDK app settings holding one rule, event buy with keys a and b, through its
        // internal parse method reached by reflection.
        FetchedAppSettingsManager::class.java
            .getMethod("parseAppSettingsFromJSON\$facebook_core_release", String::class.java, JSONObject::class.java)
            .invoke(FetchedAppSettingsManager, "1234", JSONObject().put("aam_rules", """{"buy":{"k":"a,b","v":"x"},"n":1}"""))
        CrashReporter.enabled = true
        // join makes the test wait for the run to finish before it asserts.
        thread { InitTask.run() }.join()
        // While tracking is limited, no rules load and the loader stays uninitialised.
        assertTrue(RestrictiveRule.getRules()!!.isEmpty())
        assertFalse(RulesLoader.initialized)
        // Clears the SDK's cached identifiers so the next run asks the service again and sees
        // limited 0.
        AttributionIdentifiers::class.java.getField("cachedIdentifiers").set(null, null)
        limited = 0
        thread { InitTask.run() }.join()
        // single() fails unless exactly one rule loaded.
        val rule = RestrictiveRule.getRules()!!.single()!!
        assertEquals("buy", rule.getEventName())
        assertEquals(listOf("a", "b"), rule.getParamKeys())
        assertTrue(RulesLoader.initialized)
        CrashReporter.reportCrash(Error(), RestrictiveRule::class.java) // as getRules reports its own failure
        thread { InitTask.run() }.join()
        // Once RestrictiveRule has been reported, the next run leaves RulesLoader retained by the
        // crash reporter.
        assertTrue(CrashReporter.isRetained(RulesLoader))
    }

    @Test
    fun crashReporterRetainsAndReportsOnlyWhenEnabled() {
        initSdk()
        val owner = Any()
        // Counts the crash-shield report files in the SDK's instrument report directory.
        val reports = { InstrumentUtility.getInstrumentReportDir()!!.list()!!.count { it.startsWith(InstrumentUtility.CRASH_SHIELD_PREFIX) } }
        // While the reporter is disabled, reporting retains nothing and writes no file.
        CrashReporter.reportCrash(IllegalStateException("off"), owner)
        assertFalse(CrashReporter.isRetained(owner))
        assertEquals(0, reports())
        CrashReporter.enabled = true
        // Once the reporter is enabled, the same report retains the owner and writes exactly one
        // file.
        CrashReporter.reportCrash(IllegalStateException("on"), owner)
        assertTrue(CrashReporter.isRetained(owner))
        assertEquals(1, reports())
    }

    @Test
    fun intRangeIteratesEmptiesAndCompares() {
        // The range includes both ends.
        assertEquals(listOf(1, 2, 3), IntRange(1, 3).toList())
        // A range that ends at Int.MAX_VALUE yields both values and then stops.
        assertEquals(listOf(Int.MAX_VALUE - 1, Int.MAX_VALUE), IntRange(Int.MAX_VALUE - 1, Int.MAX_VALUE).toList())
        // A start after the end gives an empty range equal to EMPTY, with the same hash.
        assertEquals(IntRange.EMPTY, IntRange(5, 2))
        assertEquals(IntRange.EMPTY.hashCode(), IntRange(5, 2).hashCode())
        assertEquals(emptyList<Int>(), IntRange(5, 2).toList())
        assertEquals("1..3", IntRange(1, 3).toString())
        val it = IntRange(7, 7).iterator()
        assertEquals(7, it.nextInt())
        assertFalse(it.hasNext())
        // Calling nextInt past the end throws NoSuchElementException.
        assertTrue(runCatching { it.nextInt() }.exceptionOrNull() is NoSuchElementException)
    }

    @Test
    fun doubleCheckProviderComputesOnceAndCatchesRecursion() {
        val calls = AtomicInteger()
        // The factory counts its calls, and two gets return the same object after a single call.
        val provider = DoubleCheckProvider(Provider { Any().also { calls.incrementAndGet() } })
        assertSame(provider.get(), provider.get())
        assertEquals(1, calls.get())
        // A factory that asks its own provider first gets another value than the one it returns.
        lateinit var recursive: DoubleCheckProvider<Any>
        // calls is 1 here, so the first factory call asks the provider again. The inner call sees
        // 2, returns and stores a value. The outer call then returns another value, and get
        // throws.
        recursive = DoubleCheckProvider(Provider { if (calls.getAndIncrement() == 1) recursive.get(); Any() })
        assertTrue(runCatching { recursive.get() }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun themeOverlayWrapsOnceAndAppliesTheTheme() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
            .addAttribute(android.R.attr.theme, "@style/AppTheme").build()
        // With no overlay attribute, the context comes back unchanged.
        assertSame(app, ThemeOverlayUtils.wrapWithThemeOverlay(app, Robolectric.buildAttributeSet().build(), 0, 0))
        val wrapped = ThemeOverlayUtils.wrapWithThemeOverlay(app, attrs, 0, 0) as ContextThemeWrapper
        // The wrapper carries the overlay style's id.
        assertEquals(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark, wrapped.themeResId)
        val accent = wrapped.theme.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorAccent))
        // colorAccent resolved through the wrapper equals the app's accent colour.
        assertEquals(app.getColor(R.color.accent), accent.getColor(0, 0))
        accent.recycle()
        // A context that is already wrapped comes back as it is and is not wrapped a second time.
        assertSame(wrapped, ThemeOverlayUtils.wrapWithThemeOverlay(wrapped, attrs, 0, 0))
    }

    @Test
    fun nonCancellableJobOutlivesAFailingChild() = runBlocking {
        val failures = mutableListOf<Throwable>()
        val quiet = CoroutineExceptionHandler { _, e -> failures += e }
        // A JobSupport with no parent is cancelled when its child fails.
        val plain = JobSupport(null)
        launch(plain + quiet) { error("child") }.join()
        assertTrue(plain.isCancelled)
        // As under kotlinx's Job(), the failing child's own handler gets the failure.
        assertEquals(1, failures.size)
        val job = NonCancellableJob(null)
        launch(job + quiet) { error("child") }.join()
        // With the same failing child, a NonCancellableJob stays active.
        assertTrue(job.isActive)
    }

    @Test
    fun toNanosScalesAndSaturates() {
        // Converts milliseconds to nanoseconds, so 5 ms is 5,000,000 ns.
        assertEquals(5_000_000L, 5L.toNanos())
        // A negative input gives 0.
        assertEquals(0L, (-1L).toNanos())
        // Long.MAX_VALUE / 1,000,000 ms maps to Long.MAX_VALUE, although the exact product,
        // 9,223,372,036,854,000,000, would still fit in a Long.
        assertEquals(Long.MAX_VALUE, (Long.MAX_VALUE / 1_000_000L).toNanos())
    }
}
