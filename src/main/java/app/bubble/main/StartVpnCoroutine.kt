package app.bubble.main

import android.util.Log
import app.state.BubbleAdLoader
import bubble.Logger
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity

/**
 * In plan A the connect and result ads are requested before connecting. Otherwise, while
 * disconnected, all four ad slots go back to state 0 with no cached ad.
 */
private suspend fun startVpnCoroutine(w: MainActivity) {
    if (w.viewModel.inPlanA) {
        BubbleAdLoader.connectAd.loadAd(w)
        BubbleAdLoader.resultAd.loadAd(
            w
        )
    }
    if (!App.vpnConnected && !w.viewModel.inPlanA) {
        Logger.log(Log.WARN, "logTagBa", "清空所有广告")
        BubbleAdLoader.homeAd.loadState = 0
        BubbleAdLoader.homeAd.loadedAd = null
        BubbleAdLoader.resultAd.loadState = 0
        BubbleAdLoader.resultAd.loadedAd = null
        BubbleAdLoader.connectAd.loadState = 0
        BubbleAdLoader.connectAd.loadedAd = null
        BubbleAdLoader.backAd.loadState = 0
        BubbleAdLoader.backAd.loadedAd = null

    }

    // The toggle and ad polling run in both plans.
    w.thereAreAdsLoading()
}
