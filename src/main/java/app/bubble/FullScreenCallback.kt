/*
 * Handles full-screen events for the launch interstitial, keeping OpenAdManager.adState in step
 * with what is on screen. Showing the ad clears the cached ad, counts a show, sets pending and
 * resets position so the next load starts at the first unit. Dismissal or a failure to show clears
 * pending again, and dismissal also posts the openCloseJump event unless AppConfig.isBlocked is
 * set.
 */
package app.bubble

import android.util.Log
import config.AppConfig
import bubble.BubbleHelper
import bubble.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenCallback : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        // Cleared as soon as the ad shows, so the same ad object is not handed out again.
        OpenAdManager.adState.loadedAd = null
        BubbleHelper.incrementShowCount()
        // Stays true until the ad is dismissed or fails to show.
        OpenAdManager.adState.pending = true
        OpenAdManager.adState.position = 0
        Logger.log(Log.VERBOSE, "logTagBa", "open----插屏show")
        // The detail recorded at load time gets its show-time fields filled and is stored back on
        // OpenAdManager.
        val detail = OpenAdManager.currentDetail
        BubbleHelper.fillShowIpCity(detail)
        OpenAdManager.currentDetail = detail

    }

    override fun onAdClicked() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleHelper.incrementClicksCount()
    }

    /** Called when fullscreen content dismissed.  */
    override fun onAdDismissedFullScreenContent() {
        Logger.log(Log.VERBOSE, "logTagBa", "" + AppConfig.debugText)
        if (!AppConfig.isBlocked) {
            // Listeners of openCloseJump learn that the ad has closed; nothing is posted while
            // blocked.
            LiveEventBus.get<Any>("openCloseJump").post(true)
        }
        OpenAdManager.adState.loadedAd = null
        OpenAdManager.adState.pending = false
    }



    /** Called when fullscreen content failed to show.  */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Logger.log(Log.VERBOSE, "logTagBa","Ad failed to show fullscreen content.")
        OpenAdManager.adState.loadedAd = null
        OpenAdManager.adState.pending = false
    }

    /** Called when an impression is recorded for an ad.  */
    override fun onAdImpression() {
        Logger.log(Log.WARN, "TAG","Ad recorded an impression.")
    }

}
