package com.jalrolio.bubbleapp.splash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ProcessLifecycleInitializer
import app.state.BubbleAdLoader.Holder
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.jalrolio.bubbleapp.TestBackend
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity
import com.jalrolio.bubbleapp.ui.result.ResultActivity
import com.jalrolio.bubbleapp.ui.start.StartActivity
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The splash from the launcher to MainActivity, and the splash again after a background stay. */
// Its own sandbox (the extra package only sets it apart): the process lifecycle and the app's statics start
// fresh, untouched by activities and IO work other test classes leave running.
@Config(instrumentedPackages = ["startmodel"])
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    companion object { private var tests = 0 }
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        TestBackend.start()
        listOf(Holder.openAd, Holder.homeAd, Holder.resultAd).forEach { it.loadedAd = null; it.loading = false; it.pending = false; it.position = 0 }
        StartActivity.isCurrentPage = false
        AppConfig.returnToStartPage = false; AppConfig.returnedToStartPage = false
        AppConfig.inBackground = false; AppConfig.startedActivityCount = 0
        // Frames only as the clock moves: else an idle may run the splash bar's 12 s animation to its end at once.
        ShadowChoreographer.setPaused(true)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java,
            "com.bubble.fast.connection.tool.androidx-startup")
        // The provider attaches the sandbox's one process lifecycle to the first test's application only.
        if (tests++ > 0) ProcessLifecycleInitializer().create(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        opened.forEach { it.close() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppConfig.backgroundJob?.cancel()
        TestBackend.stop()
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup()

    /** Lets the IO work run (real time) while the main clock moves 50 ms a step, until the splash starts a screen. */
    private fun nextStarted(splash: StartActivity): Intent {
        val end = System.currentTimeMillis() + 8000
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            assertTrue("nothing started", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return shadowOf(splash).nextStartedActivity
    }

    /** Steps the main clock [ms] in 50 ms steps, letting the background timer's thread reach the looper. */
    private fun pass(ms: Long) = repeat((ms / 50).toInt()) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** MainActivity on screen, then the whole app in the background for [ms] and back (started, not yet resumed);
     *  with [back], MainActivity is left with Back instead and is not back. */
    private fun mainAwayFor(ms: Long, back: Boolean = false): ActivityController<MainActivity> {
        App.getMmkv().encode("ipInformation", """{"country_code":"US"}""")
        App.getMmkv().encode("sendServerData", """{"code":"0","msg":"","data":{"NuNqSa":[],"wo_Al":[{"HRaqW":"10.0.0.2",
            "XAYCIu":8389,"IDbmlNdb":"pw2","kEe":"aes-256-gcm","wrmzgAbBw":"Paris","Fyiw":"France"}]}}""")
        val main = open(MainActivity::class.java)
        pass(600)
        shadowOf(main.get()).clearNextStartedActivities()
        main.pause().stop()
        if (back) main.destroy()
        pass(ms)
        return if (back) main else main.restart()
    }

    private fun launch(): StartActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return open(StartActivity::class.java, launch).get()
    }

    @Test
    fun openAdShownThenClosedLeadsToMain() {
        val splash = launch()
        val ad = nextStarted(splash)
        assertEquals(AdActivity::class.java.name, ad.component!!.className)
        open(AdActivity::class.java, ad).get().finish()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(1, App.getMmkv().decodeInt("showBaCount", 0))
    }

    @Test
    fun failedSplashInterstitialFallsBackToOpenAdBeforeTheJump() {
        // The heavier unit is an interstitial that fails: the splash waits for the next unit's open ad.
        App.getMmkv().encode("advertisingBaData", """{"bubble_c":15,"bubble_s":50,"bubble_act":[
            {"bubble_id":"bad","bubble_resource":"admob","bubble_format":"screen","bubble_op":3},
            {"bubble_id":"ca-app-pub-1/2","bubble_resource":"admob","bubble_format":"open","bubble_op":1}]}""")
        assertEquals(AdActivity::class.java.name, nextStarted(launch()).component!!.className)
    }

    @Test
    fun capsReachedLoadNoAdAndGoToMain() {
        App.getMmkv().encode("showBaCount", 50)
        val splash = launch()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        assertTrue(splash.isFinishing)
        assertNull(Holder.openAd.loadedAd)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun backgroundOverThreeSecondsReopensSplashWhichFinishesBackOntoMain() {
        val main = mainAwayFor(4000)
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(StartActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("returnBaCurrentPage", false))
        assertEquals(View.GONE, main.get().binding.navigationBar.root.visibility)
        val splash = open(StartActivity::class.java, intent).get()
        val ad = nextStarted(splash)
        assertEquals(AdActivity::class.java.name, ad.component!!.className)
        open(AdActivity::class.java, ad).get().finish()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Back on MainActivity: the flag is consumed and the home ad reloaded and shown.
        main.resume()
        pass(2000)
        assertFalse(AppConfig.returnedToStartPage)
        assertEquals(View.VISIBLE, main.get().binding.navigationBar.root.visibility)
    }

    @Test
    fun backgroundForOneSecondOpensNothing() {
        val main = mainAwayFor(1000).resume()
        pass(5000)
        assertNull(shadowOf(main.get()).nextStartedActivity)
        assertFalse(AppConfig.returnedToStartPage)
    }

    @Test
    fun relaunchFromTheLauncherAfterBackReachesMainUnderTheReturnSplash() {
        App.getMmkv().encode("showBaCount", 50)
        mainAwayFor(4000, back = true)
        val splash = launch()
        // App opens a return splash on top of the launcher's splash, which still goes on to MainActivity.
        val again = shadowOf(splash).nextStartedActivity
        assertTrue(again.getBooleanExtra("returnBaCurrentPage", false))
        open(StartActivity::class.java, again)
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun resultPageRefreshesItsAdAfterABackgroundReturn() {
        val app = RuntimeEnvironment.getApplication()
        val result = open(ResultActivity::class.java, Intent(app, ResultActivity::class.java).putExtra("connectionBaStatus", true))
        pass(600)
        // Its ad was shown and used up; then the app stays in the background for 4 s and comes back.
        Holder.resultAd.loadedAd = null; Holder.resultAd.pending = true
        result.pause().stop()
        pass(4000)
        result.restart()
        assertEquals(StartActivity::class.java.name, shadowOf(result.get()).nextStartedActivity.component!!.className)
        result.resume()
        pass(2000)
        assertTrue(Holder.resultAd.loadedAd is NativeAd)
        assertTrue(Holder.resultAd.pending)
    }
}
