package app.bubble

import android.content.Context
import android.util.Log
import app.time.TimeUtils
import bubble.BubbleHelper
import bubble.Logger
import com.jalrolio.bubbleapp.bean.BaAdBean
import h6.b_2
import h6.k_2

class BubblePageAdListener(private val adData: BaAdBean, private val context: Context) : b_2() {
    override fun c(error: k_2) {
        val msg = "\n                domain: ${error.c}, code: ${error.a}, message: ${error.b}".trimIndent()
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

    override fun e() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleAdLoader.adState.loadTimestamp = TimeUtils.now()
        BubbleAdLoader.adState.loading = false
        BubbleAdLoader.adState.position = 0
    }

    override fun f() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleHelper.incrementClicksCount()
    }

}
