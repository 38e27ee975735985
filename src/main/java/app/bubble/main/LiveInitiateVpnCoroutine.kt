package app.bubble.main

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalrolio.bubbleapp.ui.main.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.NetworkUtils

class LiveInitiateVpnCoroutine(private val activity: MainActivity) {

    suspend operator fun invoke() {
        if (NetworkUtils.isNetworkAvailable()) {
            MainActivity.getBinding(activity).networkTip.visibility = View.GONE
            // Launched separately, so this call returns without waiting for the 300 ms delay.
            activity.lifecycleScope.launch { InitiateVpnCoroutine(activity).invoke() }
        } else {
            MainActivity.getBinding(activity).networkTip.visibility = View.VISIBLE

            // When offline, the tip shows for two seconds and then hides, and no connection is
            // attempted.
            delay(2000)
            MainActivity.getBinding(activity).networkTip.visibility = View.GONE
        }
    }
}
