package com.jalrolio.bubbleapp.ui.main

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.bubble.main.JumpToServerListCoroutine
import bubble.VpnServers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles a tap on the service button while the guide mask is hidden.
 */
suspend fun clickServiceTask(activity: MainActivity) {
    // Taps are ignored while guideState is 1 or the guide mask is visible, so the loading view is
    // left as it is.
    val binding = activity.binding
    val guideVisible = binding.viewGuideMask.visibility == View.VISIBLE

    if (binding.guideState == 1) return
    if (guideVisible) return

    if (VpnServers.hasServerList()) {
        binding.loadingView.visibility = View.GONE
        // Opening the list runs on the activity's lifecycleScope, so this function returns without
        // waiting for it.
        activity.lifecycleScope.launch {
            JumpToServerListCoroutine(activity)()
        }
    } else {
        // Show the loading view for two seconds
        binding.loadingView.visibility = View.VISIBLE
        // Suspends the caller for two seconds. The view hides afterwards even if a list has
        // arrived.
        delay(2000)
        binding.loadingView.visibility = View.GONE
    }
}

/**
 * MainActivityBinding's click 3 launches this: it runs clickServiceTask for the activity.
 */
class ClickServiceTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        clickServiceTask(activity)
    }
}
