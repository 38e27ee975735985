/*
 * Loads the connect interstitial ad by trying the bubble_dis entries in order, starting from the
 * shared loader position. A failed load advances the position and calls loadAd again until the
 * last entry has failed. A success stores the ad and its load time, resets the position to 0, and
 * attaches a paid-event listener. ConnectAdShowAction later shows state.loadedAd.
 */
package app.bubble

import android.content.Context
import android.util.Log
import app.state.BubbleAdLoader
import bubble.BubbleHelper
import bubble.Logger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import app.time.TimeUtils

object ConnectAdManager {
    /**
     * Entry for the latest attempt, or null when the position is beyond bubble_dis.
     */
    var currentDetail: BaDetailBean? = null

    val state: BubbleAdLoader = BubbleAdLoader.Holder.connectAd

    /**
     * Ad unit id of the latest attempt, replaced on each retry.
     */
    var adId: String = ""

    /**
     * Load a connect interstitial ad. Each [InterstitialAdLoadCallback.onAdFailedToLoad] advances to
     * the next ad position and loads again, until all ads are exhausted.
     */
    fun loadAd(context: Context, adData: BaAdBean) {
        val params = AdRequest.Builder().build()

        // getOrNull avoids an exception for an empty or short list.
        val bean = adData.bubble_dis.getOrNull(state.position)
        BubbleHelper.fillLoadIpCity(bean)
        currentDetail = bean

        adId = BubbleHelper.getBubbleIdAt(state.position, adData.bubble_dis)

        Logger.log(
            Log.VERBOSE,
            "logTagBa",
            "connect--插屏广告id=$adId;权重=${adData.bubble_dis.getOrNull(state.position)?.bubble_op}",
        )

        // Because failures call loadAd again, the bub_scale event is logged once per attempt,
        // retries included.
        if (App.settings.scaleEnabled) {
            BubbleHelper.logEventNoParams("bub_scale")
        }

        InterstitialAd.load(
            context,
            adId,
            params,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    state.loadTimestamp = TimeUtils.now()
                    state.loading = false
                    state.loadedAd = ad
                    // Starting over at the first entry lets the next load begin from the top of
                    // bubble_dis.
                    state.position = 0

                    Logger.log(Log.VERBOSE, "logTagBa", "connect---连接插屏加载成功")
                    ad.setOnPaidEventListener(AdPaidListener(ad, 0))
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger.log(Log.VERBOSE, "logTagBa", "connect---连接插屏加载失败=${adError.toString()}")
                    // 加载失败才重新尝试所有广告
                    state.loading = false
                    state.loadedAd = null
                    // With two entries, a failure at 0 moves to 1 and reloads. A failure at 1
                    // resets to 0 and stops, so each entry is tried once per round.
                    if (state.position < adData.bubble_dis.size - 1) {
                        state.position = state.position + 1
                        loadAd(context, adData)
                    } else {
                        state.position = 0
                    }
                }
            },
        )
    }
}
