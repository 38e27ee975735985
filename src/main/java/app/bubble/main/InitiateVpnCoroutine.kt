package app.bubble.main

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jalrolio.bubbleapp.ui.main.MainActivity
import kotlinx.coroutines.delay
import bubble.BubbleReporter

class InitiateVpnCoroutine(
    private val activity: MainActivity
    ) {

    suspend operator fun invoke() {
        // After a 300 ms pause, the event goes to BubbleReporter and Firebase before
        // vpnPermissionLauncher.launch runs.
        delay(300)
        BubbleReporter.reportData(false, 0, "bub_scald")
        Firebase.analytics.logEvent("bub_scald", null)
        activity.vpnPermissionLauncher.launch(null)
    }
}
