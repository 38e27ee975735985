package com.jalrolio.bubbleapp

import android.app.NotificationManager
import android.content.Intent
import backend.BackendStandIn
import bubble.BubbleReporter
import com.bubble.fast.connection.tool.R
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.start.StartActivity
import com.xuexiang.xui.widget.progress.HorizontalProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var backend: BackendStandIn
    private var splash: ActivityController<StartActivity>? = null

    @Before
    fun backend() {
        backend = TestBackend.start()
    }

    /** Lets the splash's session work run to its session report, every request answered, then destroys the splash,
     *  so none of its IO work posts into later tests. */
    @After
    fun stopBackend() {
        splash?.let {
            TestBackend.waitFor {
                backend.received.any { r -> r.params["mallory"] == "choral" } &&
                    BubbleReporter.httpClient.client.dispatcher.runningCallsCount() == 0
            }
            it.pause().stop().destroy()
        }
        TestBackend.stop()
    }

    @Test
    fun applicationStartsAndLauncherOpensSplash() {
        val app = RuntimeEnvironment.getApplication()
        // App.onCreate ran through: storage, channels, daily counters, device id.
        assertFalse(App.getMmkv().decodeString("uuidValueBa").isNullOrEmpty())
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), App.getMmkv().decodeString("currentBaDate"))
        assertEquals(0, App.getMmkv().decodeInt("showBaCount", -1))
        val nm = app.getSystemService(NotificationManager::class.java)
        assertNotNull(nm.getNotificationChannel("service-vpn"))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(StartActivity::class.java, Intent(launch)).also { splash = it }.setup().get()
        assertNotNull(activity.findViewById<HorizontalProgressView>(R.id.pb_start_ba))
    }
}
