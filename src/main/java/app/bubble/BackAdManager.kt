/*
 * Loads the back interstitial ad by trying the bubble_first entries one at a time, starting from
 * the shared loader position. A failed load moves the position forward and calls loadAd again. A
 * success stores the ad and its load time, then resets the position. Display code reads
 * state.loadedAd afterwards, as BackAdDisplayAction does.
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
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import app.time.TimeUtils

object BackAdManager {
    /**
     * Entry for the latest attempt, or null when the position is past the end of the list.
     */
    var currentDetail: BaDetailBean? = null

    val state: BubbleAdLoader = BubbleAdLoader.Holder.backAd

    /**
     * Ad unit id of the latest attempt, overwritten on every retry.
     */
    var adId: String = ""

    /**
     * Load a back interstitial ad. Each [InterstitialAdLoadCallback.onAdFailedToLoad] advances to the
     * next ad position and loads again, until all ads are exhausted.
     */
    fun loadAd(context: Context, adData: BaAdBean) {
        // getOrNull yields null instead of throwing when bubble_first is empty or shorter than the
        // position.
        val bean = adData.bubble_first.getOrNull(state.position)
        BubbleHelper.fillLoadIpCity(bean)
        currentDetail = bean

        val adRequest = AdRequest.Builder().build()

        adId = BubbleHelper.getBubbleIdAt(state.position, adData.bubble_first)

        Logger.log(
            Log.VERBOSE,
            "logTagBa",
            "back--插屏广告id=$adId;权重=${adData.bubble_first.getOrNull(state.position)?.bubble_op}",
        )

        InterstitialAd.load(
            context,
            adId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    state.loadedAd = ad
                    // Reset so that the next load starts again from the first entry.
                    state.position = 0
                    state.loadTimestamp = TimeUtils.now()
                    state.loading = false
                    Logger.log(Log.VERBOSE, "logTagBa", "back---返回插屏加载成功")
                    // Paid events for this ad are reported through AdPaidListener.
                    ad.setOnPaidEventListener(AdPaidListener(ad, 2))
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger.log(Log.VERBOSE, "logTagBa", "back---连接插屏加载失败=${adError.toString()}")
                    // 加载失败才重新尝试所有广告
                    state.loading = false
                    state.loadedAd = null
                    // With three entries, failures at 0 and 1 step the position to 1 and 2 and
                    // reload, and a failure at 2 resets it to 0 and stops. With an empty list, 0 <
                    // -1 is false, so the position is only reset.
                    if (state.position < adData.bubble_first.size - 1) {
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
