package app.bubble

import android.content.Context
import android.util.Log
import app.state.BubbleAdLoader.Holder
import app.time.TimeUtils
import bubble.Logger
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Receives the loaded native ad of the home (slot 0) or result (slot 1) page and puts it into that
 * slot's loadedAd; the slot's AdListener handles failures and clicks.
 */
class NativeAdListener(private val context: Context, private val slot: Int) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val state = if (slot == 0) Holder.homeAd else Holder.resultAd
        state.loadedAd = nativeAd
        state.loadTimestamp = TimeUtils.now()
        state.loading = false
        Logger.log(Log.VERBOSE, "logTagBa", "${state.pageName}--原生广告加载完成")
        nativeAd.setOnPaidEventListener(AdPaidListener(nativeAd, slot + 3))
    }
}
