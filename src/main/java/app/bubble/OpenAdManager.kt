package app.bubble

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.json.toJson
import app.listener.OpenAdEventListener
import app.state.AdSlot
import app.time.TimeUtils
import bubble.BubbleHelper
import bubble.Logger
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import h6.k_2
import java.util.Objects
import l7.bl
import l7.cl
import l7.co
import l7.do_
import l7.hl
import l7.ml
import l7.mx
import l7.og
import l7.om
import l7.sl
import l7.ul
import p6.x0_2

object OpenAdManager {
    val adState = AdSlot.Slots.openAd
    var currentDetail: BaDetailBean? = null
    var currentText = ""

    fun loadSplashInterstitial(context: Context, adGxData: BaAdBean) {
        val adRequest: h6.e_2 = h6.e_2(h6.e_2.a_2())
        val adUnitId = adGxData.bubble_act.getOrNull(adState.position)?.bubble_id ?: ""
        Logger.log(Log.VERBOSE, "logTagBa", "$adUnitId${adGxData.bubble_act.getOrNull(adState.position)?.bubble_op}")
        val splashLoadCallback = SplashInterstitialCallback(adGxData, context)
        q6.a_2.b(context, adUnitId, adRequest, splashLoadCallback)
    }

    fun loadOpenAd(context: Context, loadAdData: BaAdBean) {
        val index = adState.position
        Logger.log(Log.WARN, "loadOpenAdvertisementBa", "adData().bubble_act=" + loadAdData.bubble_act.toJson())
        Logger.log( Log.WARN, "loadOpenAdvertisementBa", "" + BubbleHelper.getBubbleIdAt(index, loadAdData.bubble_act).toJson()
        )
        val detail = loadAdData.bubble_act.getOrNull(index)
        BubbleHelper.fillLoadIpCity(detail)
        currentDetail = detail
        currentText = BubbleHelper.getBubbleIdAt(index, loadAdData.bubble_act)
        Logger.log(Log.VERBOSE, "logTagBa", "$currentText${loadAdData.bubble_act.getOrNull(index)?.bubble_op}")
        val requestBuilder = co()
        requestBuilder.d.add("")
        val request = do_(requestBuilder)
        val loadCallback = OpenAdLoadCallback(loadAdData, context)
        val adUnitId = currentText
        com.google.android.gms.common.internal.d_2.i(adUnitId, "adUnitId cannot be null.")
        val adapterCreator = mx()
        val requestMapper = bl.a
        try {
            val adSizeParcel = cl.u()
            val clientApi: sl = ul.f.b
            Objects.requireNonNull(clientApi)
            val adManager = ml(clientApi, context, adSizeParcel, adUnitId, adapterCreator, 1).d(context, false) as om?
            val appOpenConfig = hl(1)
            if (adManager != null) {
                adManager.P0(appOpenConfig)
                adManager.H4(og(loadCallback, adUnitId))
                adManager.r1(requestMapper.a(context, request))
            }
        } catch (e: RemoteException) {
            x0_2.l("#007 Could not call remote method.", e)
        }
    }

    class SplashInterstitialCallback(private val adData: BaAdBean, private val context: Context) :
        q6.b_2() {
        override fun b(ad: Any) {
            val interstitialAd = ad as q6.a_2
            OpenAdManager.adState.loadTimestamp = TimeUtils.now()
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = interstitialAd
            Logger.log(Log.VERBOSE, "logTagBa", "open--启动页插屏加载完成")
            interstitialAd.e(SplashDismissListener(interstitialAd, 1))
        }

        override fun a(error: k_2) {
            val msg = error.toString()
            Logger.log(Log.VERBOSE, "logTagBa", "" + msg)
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = null
            if (OpenAdManager.adState.position < adData.bubble_act.size - 1) {
                OpenAdManager.adState.position++
                // The next ad unit decides whether an interstitial or an app open ad is loaded
                if (adData.bubble_act.getOrNull(OpenAdManager.adState.position)?.bubble_format == "screen") {
                    OpenAdManager.loadSplashInterstitial(context,adData,)
                } else {
                    OpenAdManager.loadOpenAd(context,adData,)
                }
            } else {
                OpenAdManager.adState.position = 0
            }
        }
    }

    class OpenAdLoadCallback(private val adData: BaAdBean, private val context: Context) :
        j6.a_2.a_3() {

        override fun b(ad: Any) {
            val appOpenAd = ad as j6.a_2
            appOpenAd.c(OpenAdEventListener(appOpenAd))
            OpenAdManager.adState.loadTimestamp = TimeUtils.now()
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = appOpenAd
            Logger.log(Log.VERBOSE, "logTagBa", "open--开屏广告加载成功")
        }

        override fun a(loadError: k_2) {
            OpenAdManager.adState.loading = false
            OpenAdManager.adState.loadedAd = null
            if (OpenAdManager.adState.position < adData.bubble_act.size - 1) {
                OpenAdManager.adState.position++
                AdSlot.Slots.openAd.loadAd(context)
            } else {
                OpenAdManager.adState.position = 0
                // After the last ad unit failed, start over once more
                if (!OpenAdManager.adState.initialized) {
                    AdSlot.Slots.openAd.loadAd(context)
                    OpenAdManager.adState.initialized = true
                }
            }
            Logger.log(Log.VERBOSE, "logTagBa", "open--开屏广告加载失败: ${loadError.b}")
        }
    }

}
