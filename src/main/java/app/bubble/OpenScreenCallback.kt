package app.bubble

import android.util.Log
import app.config.AppConfig
import bubble.BubbleHelper
import bubble.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import h6.a_2
import h6.j_2

class OpenScreenCallback : j_2() {
    override fun e() {
        OpenAdManager.adState.loadedAd = null
        OpenAdManager.adState.pending = true
        BubbleHelper.incrementShowCount()
        OpenAdManager.adState.position = 0
        Logger.log(Log.VERBOSE, "logTagBa", "open---开屏广告展示")
        val detail = OpenAdManager.currentDetail
        BubbleHelper.fillShowIpCity(detail)
        OpenAdManager.currentDetail = detail
    }

    override fun c(adError: a_2) {
        OpenAdManager.adState.pending = false
        OpenAdManager.adState.loadedAd = null
        Logger.log(Log.VERBOSE, "logTagBa", "open--全屏内容无法显示时调用")

    }

    override fun a() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleHelper.incrementClicksCount()
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    override fun b() {
        Logger.log(Log.VERBOSE, "logTagBa", "open--关闭开屏内容")
        OpenAdManager.adState.pending = false
        OpenAdManager.adState.loadedAd = null
        if (!AppConfig.isBlocked) {
            LiveEventBus.get<Any>("openCloseJump").c(true)
        }

    }
}
