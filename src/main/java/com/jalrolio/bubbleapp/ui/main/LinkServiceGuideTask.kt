package com.jalrolio.bubbleapp.ui.main

import android.view.View
import bubble.BubbleHelper
import bubble.VpnServers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Handles a tap on the service button while the guide mask is shown.
 */
suspend fun linkServiceGuideTask(activity: MainActivity) {
    val binding = activity.binding
    val guideState = binding.guideState
    val guideVisible = binding.viewGuideMask.visibility == View.VISIBLE

    if (guideState == 1) return
    // This only handles taps while the mask is visible. clickServiceTask covers the hidden case.
    if (!guideVisible) return

    // Logged for every accepted tap, before the server-list check.
    BubbleHelper.logEventNoParams("bubble_click")

    if (VpnServers.hasServerList()) {
        BubbleHelper.logEventNoParams("bub_chat")
        binding.loadingView.visibility = View.GONE
        // The permission outcome arrives through the launcher's callback, not here.
        activity.vpnPermissionLauncher.launch(null, null)
    } else {
        // Show the loading view for two seconds
        binding.selected = false
        binding.loadingView.visibility = View.VISIBLE
        delay(2000)
        binding.loadingView.visibility = View.GONE
    }
}

/**
 * MainActivityBinding's click 5 (the guide animation) launches this: it runs linkServiceGuideTask
 * for the activity.
 */
class LinkServiceGuideTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        linkServiceGuideTask(activity)
    }
}
