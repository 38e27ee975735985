/*
 * After a one-second pause, starts a disconnect or a connect depending on App.vpnState.canStop. It
 * then polls the connect interstitial every 500 ms while the activity's serviceJob is active. Each
 * pass resets the daily click and show counts on a date change and sorts the ad into one of three
 * statuses: give up, keep waiting, or show. Giving up and showing both cancel and clear
 * serviceJob, which ends the loop.
 */
package app.bubble.main

import com.google.android.gms.ads.interstitial.InterstitialAd
import android.content.Intent
import android.util.Log
import app.bubble.AdShowCallback
import app.bubble.ConnectAdShowAction
import app.state.BubbleAdLoader
import bubble.BubbleHelper
import bubble.BubbleKv
import bubble.Logger
import com.github.shadowsocks.Core
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date

internal suspend fun thereAreAdsLoadingCoroutine(activity:MainActivity) {
    delay(1000)
    if (App.vpnState.canStop) {
        Logger.log(Log.WARN, "logTagBa", "开始断开")
        // The disconnect is sent as the shadowsocks CLOSE broadcast, limited to this app's
        // package.
        Core.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE").setPackage(Core.app.packageName))
    } else {
        Logger.log(Log.WARN, "logTagBa", "开始连接")
        ConnectCoroutine()()
    }
    // 轮询检查广告加载状态
    while (activity.serviceJob?.isActive == true) {
        val remoteBean = BubbleHelper.loadBubbleRemoteConfig()
        Logger.log(Log.VERBOSE,"logTagBa", "bubble_cloak---${remoteBean.bubble_lock}。。。")
        Logger.log(Log.VERBOSE,"logTagBa", "blacklist_user---${false}。。。")
        // The date is formatted as yyyy-MM-dd in the default locale. A missing stored date never
        // equals today, so the first pass resets the counts.
        val newDateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
        AppConfig.currentDate = App.getMmkv().decodeString("currentBaDate","").toString()
        if (AppConfig.currentDate != newDateStr) {
            // 跨日，清空所有计数
            BubbleKv.put("currentBaDate", newDateStr)
            BubbleKv.put("clicksBaCount", 0)
            BubbleKv.put("showBaCount", 0)
        }
        val connectAd = BubbleAdLoader.Holder.connectAd
        // Order matters. No ad with the click or show limit reached gives 0. No ad otherwise, a
        // pending ad, or an activity that is not resumed gives 1. Only a loaded, idle ad on a
        // resumed activity gives 2.
        val status = when {
            connectAd.loadedAd == null && BubbleHelper.isClickOrShowLimitReached() -> {
                "0"
            }
            connectAd.loadedAd == null -> {
                Logger.log(Log.VERBOSE,"logTagBa", "插屏广告加载中或超限。。。")
                "1"
            }
            connectAd.pending || activity.lifecycle.currentState != Lifecycle.State.RESUMED -> {
                "1"
            }
            else -> {
                // 广告已加载，设置回调后在主线程展示
                (connectAd.loadedAd as? InterstitialAd)?.setFullScreenContentCallback(
                    AdShowCallback()
                )
                // Showing runs in its own coroutine on the main thread, under lifecycleScope
                // rather than serviceJob, so cancelling serviceJob below does not stop it.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    ConnectAdShowAction(activity)(this)
                }
                "2"
            }
        }
        when (status) {
            "1" -> { /* 继续 */
            }
            "0" -> {
                // The limit is reached and no ad is loaded: connectOrDisconnectBa(false, true) is
                // called and polling stops.
                activity.connectOrDisconnectBa(false, true)
                activity.serviceJob?.cancel()
                // Setting serviceJob to null makes the while check false even if cancel() does not
                // reach this coroutine.
                activity.serviceJob = null
            }
            "2" -> {
                activity.serviceJob?.cancel()
                activity.serviceJob = null
            }
        }

        // 等待 500ms 再检查
        delay(500)
    }

}
