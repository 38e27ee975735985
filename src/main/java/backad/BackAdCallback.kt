/*
 * Keeps BackAdManager.state in step with the back interstitial's screen. pending is true only from
 * show until dismissal or a failed show, and loadedAd is cleared at each of those points, so a
 * shown ad is not kept for reuse. Show and click also increment BubbleHelper's counters.
 */
package backad

import android.util.Log
import app.bubble.BackAdManager
import bubble.BubbleHelper
import bubble.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The back interstitial's callback. Its dismissal posts "plugBaBackAdShow" (true), on which
 * BubbleListActivity finishes.
 */
class BackAdCallback : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        BackAdManager.state.loadedAd = null
        BackAdManager.state.pending = true
        BubbleHelper.incrementShowCount()
        Logger.log(Log.VERBOSE, "logTagBa", "back---返回插屏展示")
        BubbleHelper.fillShowIpCity(BackAdManager.currentDetail)
    }

    override fun onAdClicked() {
        Logger.log(Log.VERBOSE, "logTagBa", "back---点击返回插屏")
        BubbleHelper.incrementClicksCount()
    }

    /**
     * Only dismissal posts plugBaBackAdShow. A failed show resets the same state but posts
     * nothing.
     */
    override fun onAdDismissedFullScreenContent() {
        Logger.log(Log.VERBOSE, "logTagBa", "back---关闭返回插屏")
        BackAdManager.state.pending = false
        BackAdManager.state.loadedAd = null
        LiveEventBus.get<Boolean>("plugBaBackAdShow").post(true)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Logger.log(Log.VERBOSE, "logTagBa", "back---返回插屏展示失败: ${adError.message}")
        BackAdManager.state.pending = false
        BackAdManager.state.loadedAd = null
    }
}
