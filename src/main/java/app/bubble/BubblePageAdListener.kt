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
        val msg = "\n                domain: ${error.domain}, code: ${error.code}, message: ${error.message}".trimIndent()
        BubbleAdLoader.adState.loading = false
        BubbleAdLoader.adState.loadedAd = null
        Logger.log(Log.VERBOSE, "logTagBa", "" + msg)
        // Try the next configured ad unit, or start over from the first one
        if (BubbleAdLoader.adState.position < adData.bubble_page.size - 1) {
            BubbleAdLoader.adState.position++
            BubbleAdLoader.loadPageAd(context, adData)
        } else {
            BubbleAdLoader.adState.position = 0
        }
    }

    override fun onAdLoaded() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleAdLoader.adState.loadTimestamp = TimeUtils.now()
        BubbleAdLoader.adState.loading = false
        BubbleAdLoader.adState.position = 0
    }

    override fun onAdOpened() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleHelper.incrementClicksCount()
    }

}
