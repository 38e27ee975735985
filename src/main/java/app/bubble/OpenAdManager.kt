/*
 * Loads the launch ad, either an interstitial or an app open ad, from the ad units in bubble_act,
 * indexed by adState.position. The load functions read that index and the callbacks then write
 * back to adState. On success they store the ad with a timestamp. On failure they advance position
 * and request the next unit, or reset it to 0 after the last one. The show callbacks in
 * FullScreenCallback and OpenScreenCallback read currentDetail to record show-time data for the
 * unit that was loaded.
 */
package app.bubble

import android.content.Context
import android.os.RemoteException
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.google.android.gms.ads.AdRequest
import app.state.BubbleAdLoader
import app.time.TimeUtils
import bubble.BubbleHelper
import bubble.Logger
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import com.google.android.gms.ads.LoadAdError
import java.util.Objects
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** The JSON text of a value, for the load logs. */
private fun Any?.toJson(): String = GsonUtils.toJson(this)

object OpenAdManager {
    // The same object as BubbleAdLoader.Holder.openAd, so loads started from either place share
    // one position, loading flag and cached ad.
    val adState = BubbleAdLoader.Holder.openAd
    // Set only by loadOpenAd; loadSplashInterstitial leaves it pointing at whatever unit was
    // loaded before.
    var currentDetail: BaDetailBean? = null
    var adId = ""

    fun loadSplashInterstitial(context: Context, adData: BaAdBean) {
        val adRequest: AdRequest = AdRequest.Builder().build()
        // An index past the end of the list gives an empty unit id instead of throwing.
        val adUnitId = adData.bubble_act.getOrNull(adState.position)?.bubble_id ?: ""
        Logger.log(Log.VERBOSE, "logTagBa", "$adUnitId${adData.bubble_act.getOrNull(adState.position)?.bubble_op}")
        val splashLoadCallback = SplashInterstitialCallback(adData, context)
        // The result arrives later in SplashInterstitialCallback, which owns updating adState.
        InterstitialAd.load(context, adUnitId, adRequest, splashLoadCallback)
    }

    fun loadOpenAd(context: Context, loadAdData: BaAdBean) {
        // Read once, so the detail, the logged id and the requested id all come from the same unit
        // even if a callback changes position meanwhile.
        val index = adState.position
        Logger.log(Log.WARN, "loadOpenAdvertisementBa", "adData().bubble_act=" + loadAdData.bubble_act.toJson())
        Logger.log( Log.WARN, "loadOpenAdvertisementBa", "" + BubbleHelper.getBubbleIdAt(index, loadAdData.bubble_act).toJson()
        )
        val detail = loadAdData.bubble_act.getOrNull(index)
        BubbleHelper.fillLoadIpCity(detail)
        currentDetail = detail
        adId = BubbleHelper.getBubbleIdAt(index, loadAdData.bubble_act)
        Logger.log(Log.VERBOSE, "logTagBa", "$adId${loadAdData.bubble_act.getOrNull(index)?.bubble_op}")
        val request = AdRequest.Builder().build()
        val loadCallback = OpenAdLoadCallback(loadAdData, context)
        // A RemoteException is only logged, and adState is not reset here.
        try {
            AppOpenAd.load(context, adId, request, loadCallback)
        } catch (e: RemoteException) {
            Logger.log(Log.WARN, "Ads", "#007 Could not call remote method.")
        }
    }

    class SplashInterstitialCallback(private val adData: BaAdBean, private val context: Context) :
        InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            OpenAdManager.adState.loadTimestamp = TimeUtils.now()
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = ad
            Logger.log(Log.VERBOSE, "logTagBa", "open--启动页插屏加载完成")
            ad.setOnPaidEventListener(AdPaidListener(ad, 1))
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            val msg = error.toString()
            Logger.log(Log.VERBOSE, "logTagBa", "" + msg)
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = null
            // Example: with two units, a failure at 0 moves to 1 and loads it; a failure at 1
            // resets to 0 and stops.
            if (OpenAdManager.adState.position < adData.bubble_act.size - 1) {
                OpenAdManager.adState.position++
                // Loaded directly, not through loadAd: marked as loading so the splash waits for it.
                OpenAdManager.adState.loading = true
                // The next ad unit decides whether an interstitial or an app open ad is loaded
                if (adData.bubble_act.getOrNull(OpenAdManager.adState.position)?.bubble_format == "screen") {
                    OpenAdManager.loadSplashInterstitial(context,adData,)
                } else {
                    OpenAdManager.loadOpenAd(context,adData,)
                }
            } else {
                OpenAdManager.adState.position = 0
            }
        }
    }

    class OpenAdLoadCallback(private val adData: BaAdBean, private val context: Context) :
        AppOpenAd.AppOpenAdLoadCallback() {

        override fun onAdLoaded(ad: AppOpenAd) {
            ad.setOnPaidEventListener(AdPaidListener(ad, 1))
            OpenAdManager.adState.loadTimestamp = TimeUtils.now()
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = ad
            Logger.log(Log.VERBOSE, "logTagBa", "open--开屏广告加载成功")
        }

        override fun onAdFailedToLoad(loadError: LoadAdError) {
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = null
            if (OpenAdManager.adState.position < adData.bubble_act.size - 1) {
                // The next attempt goes through adState.loadAd rather than calling loadOpenAd
                // directly.
                OpenAdManager.adState.position++
                BubbleAdLoader.Holder.openAd.loadAd(context)
            } else {
                OpenAdManager.adState.position = 0
                // After the last ad unit failed, start over once more
                if (!OpenAdManager.adState.initialized) {
                    BubbleAdLoader.Holder.openAd.loadAd(context)
                    // Set after the call, so the restart from the first unit happens only while
                    // initialized is still false.
                    OpenAdManager.adState.initialized = true
                }
            }
            Logger.log(Log.VERBOSE, "logTagBa", "open--开屏广告加载失败: ${loadError.message}")
        }
    }

}
