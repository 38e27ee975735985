package config

import com.jalrolio.bubbleapp.app.App
import kotlinx.coroutines.Job

/**
 * App-wide state shared by the activities, the lifecycle callbacks and the ad code.
 */
object AppConfig {
    /** The pending 3 s background timer started by App.onStopCallBack. */
    var backgroundJob: Job? = null

    /** Set once the app has stayed in the background long enough to reopen the start page. */
    var returnToStartPage: Boolean = false

    /** True while no activity is started. */
    var inBackground: Boolean = false

    /** Set when the start page was reopened after a background stay; MainActivity.onResume consumes it. */
    var returnedToStartPage: Boolean = false

    var lifecycleListener: AppLifecycleListener? = null

    /** The stored day ("currentBaDate") of the daily ad counters. */
    var currentDate: String? = null

    var startedActivityCount: Int = 0

    var glowPending: Boolean = false

    /** While true, the open-ad flow neither shows an ad nor jumps on when one closes. */
    var isBlocked: Boolean = false

    var debugText: Any? = null

    val vpnConnected: Boolean
        get() = App.vpnState.canStop
}
