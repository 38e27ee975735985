/*
 * Checks under Robolectric that starting the application leaves its first state in place: a
 * non-empty device id in MMKV, today's date as the counter date, a zero show count and the VPN
 * notification channel.
 */
package com.jalrolio.bubbleapp

import android.app.NotificationManager
import com.jalrolio.bubbleapp.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationSetsUpStorageChannelsCountersAndDeviceId() {
        val app = RuntimeEnvironment.getApplication()
        // App.onCreate ran through: storage, channels, daily counters, device id.
        assertFalse(App.getMmkv().decodeString("uuidValueBa").isNullOrEmpty())
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), App.getMmkv().decodeString("currentBaDate"))
        // The default -1 tells a missing key apart from a stored zero.
        assertEquals(0, App.getMmkv().decodeInt("showBaCount", -1))
        val nm = app.getSystemService(NotificationManager::class.java)
        assertNotNull(nm.getNotificationChannel("service-vpn"))
    }
}
