package com.jalrolio.bubbleapp

import android.app.NotificationManager
import android.content.Intent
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
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun backend() {
        TestBackend.start()
    }

    @After
    fun stopBackend() = TestBackend.stop()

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
        val activity = Robolectric.buildActivity(StartActivity::class.java, Intent(launch)).setup().get()
        assertNotNull(activity.findViewById<HorizontalProgressView>(R.id.pb_start_ba))
    }
}
