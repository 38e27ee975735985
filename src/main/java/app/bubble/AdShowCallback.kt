package app.bubble

import android.util.Log
import bubble.BubbleHelper
import bubble.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The connect interstitial's callback. Its dismissal posts "plugBaAdvertisementShow" (false), which
 * MainActivity observes to finish the connect or disconnect (false sets the final state and opens the result page).
 */
class AdShowCallback : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        ConnectAdManager.state.loadedAd = null
        ConnectAdManager.state.pending = true
        BubbleHelper.incrementShowCount()
        Logger.log(Log.VERBOSE, "logTagBa", "connect---连接插屏展示")
        BubbleHelper.fillShowIpCity(ConnectAdManager.currentDetail)
    }

    override fun onAdClicked() {
        Logger.log(Log.VERBOSE, "logTagBa", "connect---点击连接插屏")
        BubbleHelper.incrementClicksCount()
    }

    override fun onAdDismissedFullScreenContent() {
        Logger.log(Log.VERBOSE, "logTagBa", "connect---关闭连接插屏")
        ConnectAdManager.state.pending = false
        ConnectAdManager.state.loadedAd = null
        LiveEventBus.get<Boolean>("plugBaAdvertisementShow").post(false)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Logger.log(Log.VERBOSE, "logTagBa", "connect---连接插屏展示失败: ${adError.message}")
        ConnectAdManager.state.pending = false
        ConnectAdManager.state.loadedAd = null
    }
}
