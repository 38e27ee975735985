/*
 * Starts one native ad load for the home page. The entry at adState.position of bubble_page is
 * stored as currentDetail, which AdPaidListener reads for slot 3, and its id becomes the ad unit
 * id. The loaded ad goes to NativeAdListener slot 0, which fills adState, while failures and
 * clicks go to BubblePageAdListener. Each builder call catches RemoteException and logs it; only a
 * failed build ends the call early.
 */
package app.bubble

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.state.BubbleAdLoader
import bubble.BubbleHelper
import bubble.Logger
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.util.Objects

object HomeAdLoader {
    val adState = BubbleAdLoader.Holder.homeAd
    var currentDetail: BaDetailBean? = null

    var adId = ""
    fun loadPageAd(context: Context, loadAdData: BaAdBean) {
        val list: List<BaDetailBean> = loadAdData.bubble_page
        // getOrNull gives null when position is past the list's end. That null is both passed to
        // fillLoadIpCity and stored as currentDetail.
        val detail = list.getOrNull(adState.position)
        BubbleHelper.fillLoadIpCity(detail)
        currentDetail = detail
        adId = BubbleHelper.getBubbleIdAt(adState.position, loadAdData.bubble_page)
        Logger.log(Log.VERBOSE, "logTagBa", "$adId${loadAdData.bubble_page.getOrNull(adState.position)?.bubble_op}")
        val ctx = context.applicationContext
        val options = VideoOptions.Builder().setStartMuted(true).build()
        val adLoaderBuilder = AdLoader.Builder(ctx, adId)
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
            // Slot 0 makes NativeAdListener write Holder.homeAd, the same object as adState, and
            // attach AdPaidListener with slot 0 + 3 = 3, the home slot.
            adLoaderBuilder.forNativeAd(NativeAdListener(ctx, 0))
        } catch (e: RemoteException) {
            Logger.log(
                Log.WARN, "Ads", "Failed to add google native ad listener"
            )
        }
        val listener: BubblePageAdListener =  BubblePageAdListener(loadAdData, context)
        try {
            adLoaderBuilder.withAdListener(listener)
        } catch (e: RemoteException) {
            Logger.log(Log.WARN, "Ads", "Failed to set AdListener.")
        }
        val adLoader = try {
            adLoaderBuilder.build()
        } catch (e: RemoteException) {
            Logger.log(Log.ERROR, "Ads", "Failed to build AdLoader.")
            // No request is sent after a failed build, and this method does not touch
            // adState.loading on that path.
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
