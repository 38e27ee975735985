package com.jalrolio.bubbleapp

import android.os.Looper
import backend.BackendStandIn
import bubble.BubbleHelper
import bubble.BubbleReporter
import config.HeartbeatConfig
import org.robolectric.Shadows.shadowOf

/** The backend stand-in (stubs/backend) run in-process for tests, with every URL setting of the app pointed at it. */
object TestBackend {
    private var current: BackendStandIn? = null

    /** Starts a fresh stand-in on an ephemeral port and points every URL setting at it. */
    fun start(): BackendStandIn {
        stop()
        val b = BackendStandIn().start()
        val u = b.baseUrl
        BubbleReporter.bubbleUrl = "$u/servers"
        BubbleReporter.tbaUrl = "$u/tba"
        BubbleReporter.blacklistUrl = "$u/blacklist"
        BubbleReporter.ipUrl = "$u/ip-plain"
        BubbleHelper.geoIpUrl = "$u/geoip"
        BubbleHelper.geoIpUrl2 = "$u/geoip2"
        HeartbeatConfig.url = "$u/heartbeat"
        current = b
        return b
    }

    fun stop() {
        current?.stop()
        current = null
    }

    /** Idles the main looper every 20 ms until [done] holds; fails after [ms]. */
    fun waitFor(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("not reached within $ms ms")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
