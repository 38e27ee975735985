package app.bubble.main

import android.util.Log
import app.state.BubbleAdLoader.Holder as BubbleAdLoader
import bubble.Logger
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity

/**
 * In plan A the connect and result ads are requested before connecting. Otherwise, while
 * disconnected, all four ad slots go back to state 0 with no cached ad.
 */
internal suspend fun startVpnCoroutine(w: MainActivity) {
    if (w.viewModel.inPlanA) {
        BubbleAdLoader.connectAd.loadAd(w)
        BubbleAdLoader.resultAd.loadAd(
            w
        )
    }
    if (!App.vpnState.canStop && !w.viewModel.inPlanA) {
        Logger.log(Log.WARN, "logTagBa", "清空所有广告")
        BubbleAdLoader.homeAd.loading = false
        BubbleAdLoader.homeAd.loadedAd = null
        BubbleAdLoader.resultAd.loading = false
        BubbleAdLoader.resultAd.loadedAd = null
        BubbleAdLoader.connectAd.loading = false
        BubbleAdLoader.connectAd.loadedAd = null
        BubbleAdLoader.backAd.loading = false
        BubbleAdLoader.backAd.loadedAd = null

    }

    // The toggle and ad polling run in both plans.
    w.thereAreAdsLoading()
}
