/*
 * Listens to load results for the result-page native ad, stepping ResultAdLoader through the units
 * in bubble_part. On failure it clears the loading state and, if a later unit exists, advances
 * position and calls loadResultAd again. After the last unit it resets position to 0 and stops. On
 * success it records the load time and resets position, and on open it counts a click.
 */
package app.bubble

import android.content.Context
import android.util.Log
import app.time.TimeUtils
import bubble.BubbleHelper
import bubble.Logger
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class ResultNativeAdListener(private val adData: BaAdBean, private val context: Context) : AdListener() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Not trimmed, so the logged message keeps its leading newline and spaces.
        val msg =
            "\n                domain: ${error.domain}, code: ${error.code}, message: ${error.message}"
        ResultAdLoader.adState.loading = false
        ResultAdLoader.adState.loadedAd = null
        Logger.log(Log.VERBOSE, "logTagBa", "result---加载result原生加载失败: $msg")
        // Try the next configured ad unit, or start over from the first one
        if (ResultAdLoader.adState.position < (adData.bubble_part.size - 1)) {
            ResultAdLoader.adState.position++
            ResultAdLoader.loadResultAd(context, adData)
        } else {
            // Example: with two units, a failure at 1 resets to 0 and no further request is sent.
            ResultAdLoader.adState.position = 0
        }
    }

    override fun onAdLoaded() {
        Logger.log(Log.VERBOSE, "logTagBa", "result---加载result原生广告成功")
        ResultAdLoader.adState.loadTimestamp = TimeUtils.now()
        ResultAdLoader.adState.loading = false
        // Reset so the next request starts again from the first unit.
        ResultAdLoader.adState.position = 0
    }

    override fun onAdOpened() {
        Logger.log(Log.VERBOSE, "logTagBa", "result---点击result原生广告")
        BubbleHelper.incrementClicksCount()
    }
}
