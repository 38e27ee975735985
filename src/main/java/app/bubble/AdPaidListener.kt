package app.bubble

import bubble.BubbleReporter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.jalrolio.bubbleapp.bean.BaDetailBean

/**
 * The one paid-event listener of the five slots: reports each paid event's revenue through
 * BubbleReporter.reportAdEvent, with the slot's current entry (bean) and its name.
 * slot: 0 connect, 1 open (app open ad or splash interstitial), 2 back, 3 home, 4 result.
 */
class AdPaidListener(private val ad: Any, private val slot: Int) : OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        val responseInfo = when (ad) {
            is InterstitialAd -> ad.responseInfo
            is AppOpenAd -> ad.responseInfo
            is NativeAd -> ad.responseInfo
            else -> return
        }
        val bean: BaDetailBean? = when (slot) {
            0 -> ConnectAdManager.currentDetail
            1 -> OpenAdManager.currentDetail
            2 -> BackAdManager.currentDetail
            3 -> HomeAdLoader.currentDetail
            else -> ResultAdLoader.currentDetail
        }
        val name = listOf("connect", "open", "back", "home", "result").getOrElse(slot) { "result" }
        BubbleReporter.reportAdEvent(adValue, responseInfo, bean, bean?.bubble_format, name)
    }
}
