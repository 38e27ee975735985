/*
 * Checks two pages. For both connected and disconnected extras, the result page must show the
 * matching title, colour and icon, show the server's flag and country, place the preloaded result
 * ad, and close on its back button. The web page must load its fixed URL, go back through WebView
 * history on Back before closing, and detach its WebView when destroyed.
 */
package com.jalrolio.bubbleapp.pages

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import app.state.BubbleAdLoader
import com.bubble.fast.connection.tool.R
import com.google.android.gms.ads.nativead.NativeAdView
import com.jalrolio.bubbleapp.TestBackend
import com.jalrolio.bubbleapp.ui.result.ResultActivity
import com.jalrolio.bubbleapp.ui.web.WebActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ResultPrivacyTest {
    /**
     * The application context, used to build intents and to resolve strings and colours.
     */
    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() { TestBackend.start() }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun resultPageShowsStateAndServerThenBackCloses() {
        // The result ad is loaded once before the loop, and 2 s lets the load finish. Both passes
        // of the loop still expect a NativeAdView.
        BubbleAdLoader.Holder.resultAd.loadAd(ctx)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        for (connected in listOf(true, false)) {
            val intent = Intent(ctx, ResultActivity::class.java)
                .putExtra("connectionBaStatus", connected)
                .putExtra("serverBaInformation", """{"bubble_country":"Norway","bubble_ip":"10.0.0.1"}""")
            val a = Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
            val b = a.binding
            assertEquals(ctx.getString(if (connected) R.string.connecteds else R.string.disconnecteds), b.titleText.text)
            assertEquals(ctx.getColor(if (connected) R.color.connect_result_state else R.color.dis_result_state), b.titleText.currentTextColor)
            assertEquals(if (connected) R.drawable.ic_result_connect else R.drawable.ic_result_disconnect,
                shadowOf(b.leftIcon.drawable).createdFromResId)
            assertEquals(R.drawable.ic_norway, shadowOf(b.centerIcon.drawable).createdFromResId)
            assertEquals("Norway", b.subtitleText.text)
            // Gives the page a second to attach the ad, which must land as frameLayout's first
            // child.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(b.frameLayout.getChildAt(0) is NativeAdView)
            // Each pass builds a new activity, so the second pass does not depend on the first one
            // having finished.
            b.toolbarBinding.backButton.performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun privacyPageLoadsItsUrlAndBackWalksHistoryThenCloses() {
        val c = Robolectric.buildActivity(WebActivity::class.java, Intent(ctx, WebActivity::class.java)).setup()
        val a = c.get()
        val web = a.binding.webView
        val page = "https://site.example/privacy-policy"
        // setup has already run the load, so lastLoadedUrl holds the URL without any idle.
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // With two history entries, the first Back goes back one entry and keeps the page open. At
        // the first entry there is nothing left to go back to, so the second Back finishes the
        // page.
        shadowOf(web).pushEntryToHistory(page)
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/terms")
        // Back is sent as a down and an up event because Activity starts tracking Back on key down
        // and handles it only on the matching key up.
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
            .forEach { a.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        back()
        assertFalse(a.isFinishing)
        back()
        assertTrue(a.isFinishing)
        c.destroy()
        // Destroying the page must remove the WebView from its parent.
        assertNull(web.parent)
    }
}
