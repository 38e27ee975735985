package app.bubble.main

import ad.n_2
import android.provider.Settings
import base.AppContext
import config.HeartbeatConfig
import device.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import bubble.HeartbeatCallback
import utils.ReportManager

class ServerConnectCoroutine(private val carriers: String, private val ssIp: String) {

    suspend operator fun invoke(scope: CoroutineScope) {

        // Loops until scope is cancelled; cancellation also interrupts the delay below.
        while (scope.isActive) {
            // Checked on every pass, so a change to HeartbeatConfig applies within a minute.
            if (HeartbeatConfig.isEnabled()) {
                DeviceInfo.getCountry()
                DeviceInfo.getLanguage()
                Settings.Secure.getString(AppContext.get().contentResolver, "android_id")
                ReportManager.client.get(
                    n_2.r,
                    "https://203.0.113.10/saw/pom/?bandages=com.bubble.fast.connection.tool&absences=1.0.2&hushes=ANDROID_ID_PLACEHOLDER&dew=ka&passwords=SS",
                    HeartbeatCallback()
                )
            }
            // One pass per minute: 1000 ms × 60 = 60 s.
            delay(1000L * 60)
        }
    }
}
