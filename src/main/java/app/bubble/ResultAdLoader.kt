/*
 * Requests the result-page native ad for the unit at adState.position in bubble_part, sharing
 * BubbleAdLoader.Holder.resultAd as its state. The native ad itself goes to NativeAdListener. Load
 * success and failure go to ResultNativeAdListener, which advances position and calls loadResultAd
 * again to try the next unit. Each builder step catches RemoteException and logs it, and only a
 * failed build stops the request.
 */
package app.bubble

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.state.BubbleAdLoader
import bubble.BubbleHelper
import bubble.BubbleReporter
import bubble.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.util.Objects

object ResultAdLoader {
    val adState = BubbleAdLoader.Holder.resultAd
    var currentDetail: BaDetailBean? = null

    var adId = ""

    fun loadResultAd(context: Context, adData: BaAdBean) {
        // Runs on every call, including the retries made by ResultNativeAdListener after a failed
        // unit.
        if (App.config.isEnabled) {
            BubbleReporter.reportData(false, 0, "")
            // The same (unnamed) event, logged through the shared FirebaseAnalytics instance
            FirebaseAnalytics.getInstance(context).logEvent(
                "",
                null,
            )
        }
        // getOrNull yields a null detail when position is past the end of the list.
        val detail: BaDetailBean? = adData.bubble_part.getOrNull(adState.position)
        BubbleHelper.fillLoadIpCity(detail)
        currentDetail = detail
        // adId is kept on the object so it still names the last requested unit after this call
        // returns.
        adId = BubbleHelper.getBubbleIdAt(adState.position, adData.bubble_part)
        Logger.log(
            Log.VERBOSE,
            "logTagBa",
            "${adId}${adData.bubble_part.getOrNull(adState.position)?.bubble_op}"
        )
        // The loader gets the application context, while the listeners still receive the caller's
        // context for later retries.
        val ctx = context.applicationContext
        val adLoaderBuilder = AdLoader.Builder(ctx, adId)
        // Video creatives start muted.
        val options = VideoOptions.Builder().setStartMuted(true).build()
        try {
            adLoaderBuilder.withNativeAdOptions(
                NativeAdOptions.Builder().setVideoOptions(options)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build()
            )
        } catch (e: RemoteException) {
            Logger.log(Log.WARN, "Ads", "Failed to specify native ad options")
        }
        try {
            adLoaderBuilder.forNativeAd(NativeAdListener(context, 1))
        } catch (e: RemoteException) {
            Logger.log(
                Log.WARN, "Ads", "Failed to add google native ad listener"
            )
        }
        val listener = ResultNativeAdListener(adData, context)
        try {
            adLoaderBuilder.withAdListener(listener)
        } catch (e: RemoteException) {
            Logger.log(Log.WARN, "Ads", "Failed to set AdListener.")
        }
        // When the build fails the method returns without a request, and adState is left as the
        // caller set it.
        val adLoader = try {
            adLoaderBuilder.build()
        } catch (e: RemoteException) {
            Logger.log(Log.ERROR, "Ads", "Failed to build AdLoader.")
            return
        }
        val request = AdRequest.Builder().build()
        try {
            adLoader.loadAd(request)
        } catch (e: RemoteException) {
            Logger.log(Log.ERROR, "Ads", "Failed to load ad.")
        }
    }
}
