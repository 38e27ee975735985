package app.bubble

import android.content.Context
import android.util.Log
import app.time.TimeUtils
import bubble.BubbleHelper
import bubble.Logger
import com.jalrolio.bubbleapp.bean.BaAdBean
import h6.b_2
import h6.k_2

class ResultNativeAdListener(private val adData: BaAdBean, private val context: Context) : b_2() {

    override fun c(error: k_2) {
        val msg =
            "\n                domain: ${error.c}, code: ${error.a}, message: ${error.b}"
        ResultAdLoader.adState.loading = false
        ResultAdLoader.adState.loadedAd = null
        Logger.log(Log.VERBOSE, "logTagBa", "result---加载result原生加载失败: $msg")
        // Try the next configured ad unit, or start over from the first one
        if (ResultAdLoader.adState.position < (adData.bubble_part.size - 1)) {
            ResultAdLoader.adState.position++
            ResultAdLoader.loadResultAd(context, adData)
        } else {
            ResultAdLoader.adState.position = 0
        }
    }

    override fun e() {
        Logger.log(Log.VERBOSE, "logTagBa", "result---加载result原生广告成功")
        ResultAdLoader.adState.loadTimestamp = TimeUtils.now()
        ResultAdLoader.adState.loading = false
        ResultAdLoader.adState.position = 0
    }

    override fun f() {
        Logger.log(Log.VERBOSE, "logTagBa", "result---点击result原生广告")
        BubbleHelper.incrementClicksCount()
    }
}
