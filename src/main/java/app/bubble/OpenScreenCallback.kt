/*
 * Handles full-screen events for the app open ad, mirroring FullScreenCallback on the shared
 * OpenAdManager.adState. Showing the ad clears the cached ad, sets pending, counts a show, resets
 * position and fills show-time data on currentDetail. A failure to show or a dismissal clears
 * pending and the ad. Dismissal also posts openCloseJump unless AppConfig.isBlocked is set.
 */
package app.bubble

import android.util.Log
import config.AppConfig
import bubble.BubbleHelper
import bubble.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class OpenScreenCallback : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        OpenAdManager.adState.loadedAd = null
        OpenAdManager.adState.pending = true
        BubbleHelper.incrementShowCount()
        // Reset so the next load starts again from the first configured unit.
        OpenAdManager.adState.position = 0
        Logger.log(Log.VERBOSE, "logTagBa", "open---开屏广告展示")
        val detail = OpenAdManager.currentDetail
        BubbleHelper.fillShowIpCity(detail)
        OpenAdManager.currentDetail = detail
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        OpenAdManager.adState.pending = false
        OpenAdManager.adState.loadedAd = null
        Logger.log(Log.VERBOSE, "logTagBa", "open--全屏内容无法显示时调用")

    }

    override fun onAdClicked() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleHelper.incrementClicksCount()
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    override fun onAdDismissedFullScreenContent() {
        Logger.log(Log.VERBOSE, "logTagBa", "open--关闭开屏内容")
        OpenAdManager.adState.pending = false
        OpenAdManager.adState.loadedAd = null
        // The close event is suppressed while blocked; the state is cleared either way.
        if (!AppConfig.isBlocked) {
            LiveEventBus.get<Any>("openCloseJump").post(true)
        }

    }
}
