/*
 * Handles an interstitial ad closing. The first call destroys the ads and connects or disconnects
 * according to connect, and every call clears the guard one second later.
 */
package app.bubble.main

import ads.AdmobHelp
import android.util.Log
import com.jalrolio.bubbleapp.ui.main.MainActivity
import kotlinx.coroutines.delay
import bubble.Logger

class LiveEventCoroutine(
    private val activity: MainActivity,
    private val connect: Boolean
) {

    suspend operator fun invoke() {
        // adCloseHandled blocks repeat runs, so only the first call within one second acts.
        if (!activity.adCloseHandled) {
            Logger.log(Log.WARN, "state", "插屏关闭后跳转=$connect")
            AdmobHelp.getInstance().destroyAds(activity)
            activity.connectOrDisconnectBa(connect, false)
            activity.adCloseHandled = true
        }
        // After one second, each call clears the flag, even a call that skipped the work.
        delay(1000)
        activity.adCloseHandled = false
    }
}
