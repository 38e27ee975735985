/*
 * While the given scope stays active, sends a heartbeat request once a minute if HeartbeatConfig
 * is enabled. The URL is tagged with the device's Android ID and carriers.
 */
package app.bubble.main

import android.provider.Settings
import appcontext.AppContext
import config.HeartbeatConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import bubble.HeartbeatCallback
import bubble.BubbleReporter

class ServerConnectCoroutine(private val carriers: String, private val ssIp: String) {

    suspend operator fun invoke(scope: CoroutineScope) {

        while (scope.isActive) {
            // The check runs again each minute, so turning the config on or off takes effect at
            // the next tick.
            if (HeartbeatConfig.isEnabled()) {
                val androidId = Settings.Secure.getString(AppContext.get().contentResolver, Settings.Secure.ANDROID_ID)
                BubbleReporter.httpClient.handle(
                    emptyMap(),
                    "${HeartbeatConfig.url}?bandages=com.bubble.fast.connection.tool&absences=1.0.2&hushes=$androidId&dew=$carriers&passwords=SS",
                    HeartbeatCallback()
                )
            }
            delay(1000L * 60)
        }
    }
}
