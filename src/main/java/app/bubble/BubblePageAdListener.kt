/*
 * Listens to load results for the page ad that HomeAdLoader requests from the units in
 * bubble_page, sharing HomeAdLoader.adState with it. A failure clears the loading state and, while
 * units remain, advances position before calling loadPageAd again, so the next request reads the
 * new index. A success records the load time and resets position, and opening the ad counts a
 * click.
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

class BubblePageAdListener(private val adData: BaAdBean, private val context: Context) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // trimIndent drops the leading newline and indentation, so the log line starts with
        // "domain:".
        val msg = "\n                domain: ${error.domain}, code: ${error.code}, message: ${error.message}".trimIndent()
        HomeAdLoader.adState.loading = false
        HomeAdLoader.adState.loadedAd = null
        Logger.log(Log.VERBOSE, "logTagBa", "" + msg)
        // Try the next configured ad unit, or start over from the first one
        if (HomeAdLoader.adState.position < adData.bubble_page.size - 1) {
            HomeAdLoader.adState.position++
            HomeAdLoader.loadPageAd(context, adData)
        } else {
            // Example: with three units, failures at 0 and 1 move to 2, and a failure at 2 resets
            // to 0 without sending another request.
            HomeAdLoader.adState.position = 0
        }
    }

    override fun onAdLoaded() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        HomeAdLoader.adState.loadTimestamp = TimeUtils.now()
        HomeAdLoader.adState.loading = false
        HomeAdLoader.adState.position = 0
    }

    override fun onAdOpened() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleHelper.incrementClicksCount()
    }

}
