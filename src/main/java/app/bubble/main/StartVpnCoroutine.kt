/*
 * Prepares ads before a connect or disconnect, then hands off to the activity's ad polling. Plan A
 * preloads the connect and result ads; plan B, when not connected, clears every holder's loading
 * flag and loaded ad.
 */
package app.bubble.main

import android.util.Log
import app.state.BubbleAdLoader
import bubble.Logger
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity

internal suspend fun startVpnCoroutine(activity: MainActivity) {
    if (activity.viewModel.inPlanA) {
        BubbleAdLoader.Holder.connectAd.loadAd(activity)
        BubbleAdLoader.Holder.resultAd.loadAd(
            activity
        )
    }
    // Clearing happens only while disconnected, so ads loaded during a connection survive a
    // disconnect.
    if (!App.vpnState.canStop && !activity.viewModel.inPlanA) {
        Logger.log(Log.WARN, "logTagBa", "清空所有广告")
        BubbleAdLoader.Holder.homeAd.loading = false
        BubbleAdLoader.Holder.homeAd.loadedAd = null
        BubbleAdLoader.Holder.resultAd.loading = false
        BubbleAdLoader.Holder.resultAd.loadedAd = null
        BubbleAdLoader.Holder.connectAd.loading = false
        BubbleAdLoader.Holder.connectAd.loadedAd = null
        BubbleAdLoader.Holder.backAd.loading = false
        BubbleAdLoader.Holder.backAd.loadedAd = null

    }

    activity.thereAreAdsLoading()
}
