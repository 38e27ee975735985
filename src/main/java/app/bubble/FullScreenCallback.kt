package app.bubble

import android.util.Log
import app.config.AppConfig
import bubble.BubbleHelper
import bubble.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import h6.a_2
import h6.j_2

class FullScreenCallback : j_2() {
    override fun e() {
        OpenAdManager.adState.loadedAd = null
        BubbleHelper.incrementShowCount()
        OpenAdManager.adState.pending = true
        OpenAdManager.adState.position = 0
        Logger.log(Log.VERBOSE, "logTagBa", "open----插屏show")
        val detail = OpenAdManager.currentDetail
        BubbleHelper.fillShowIpCity(detail)
        OpenAdManager.currentDetail = detail

    }

    override fun a() {
        Logger.log(Log.VERBOSE, "logTagBa", "")
        BubbleHelper.incrementClicksCount()
    }

    /** Called when fullscreen content dismissed.  */
    override fun b() {
        Logger.log(Log.VERBOSE, "logTagBa", "" + AppConfig.debugText)
        if (!AppConfig.isBlocked) {
            LiveEventBus.get<Any>("openCloseJump").c(true)
        }
        OpenAdManager.adState.loadedAd = null
        OpenAdManager.adState.pending = false
    }



    /** Called when fullscreen content failed to show.  */
    override fun c(adError: a_2) {
        Logger.log(Log.VERBOSE, "logTagBa","Ad failed to show fullscreen content.")
        OpenAdManager.adState.loadedAd = null
        OpenAdManager.adState.pending = false
    }

    /** Called when an impression is recorded for an ad.  */
    override fun d() {
        Logger.log(Log.WARN, "TAG","Ad recorded an impression.")
    }

}
