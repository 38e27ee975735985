/*
 * Starts the VPN permission flow when a network is present; otherwise it shows the network tip for
 * two seconds.
 */
package app.bubble.main

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalrolio.bubbleapp.ui.main.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.NetworkUtils

class LiveInitiateVpnCoroutine(private val activity: MainActivity) {

    suspend operator fun invoke() {
        if (NetworkUtils.isConnected()) {
            activity.binding.networkTip.visibility = View.GONE
            // This runs as its own coroutine, so the call returns without waiting for that flow's
            // 300 ms pause.
            activity.lifecycleScope.launch { InitiateVpnCoroutine(activity).invoke() }
        } else {
            activity.binding.networkTip.visibility = View.VISIBLE

            delay(2000)
            activity.binding.networkTip.visibility = View.GONE
        }
    }
}
