package app.bubble

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.state.AdSlot
import bubble.BubbleHelper
import bubble.Logger
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import h6.d_2
import h6.p_2
import java.util.Objects
import l7.bl
import l7.co
import l7.do_
import l7.hr
import l7.km
import l7.ko
import l7.lo
import l7.mx
import l7.pl
import l7.sl
import l7.tk
import l7.ul
import l7.vo
import l7.wz
import p6.x0_2

object BubbleAdLoader {
    val adState = AdSlot.Slots.homeAd
    var currentDetail: BaDetailBean? = null

    var currentText = ""
    fun loadPageAd(context: Context, loadAdData: BaAdBean) {
        val list: List<BaDetailBean> = loadAdData.bubble_page
        val detail = list.getOrNull(adState.position)
        BubbleHelper.fillLoadIpCity(detail)
        currentDetail = detail
        currentText = BubbleHelper.getBubbleIdAt(adState.position, loadAdData.bubble_page)
        Logger.log(Log.VERBOSE, "logTagBa", "$currentText${loadAdData.bubble_page.getOrNull(adState.position)?.bubble_op}")
        val ctx = context.applicationContext
        val adUnitId = currentText
        val optionsBuilder = p_2.a_2()
        optionsBuilder.a = true
        val options = p_2(optionsBuilder)
        com.google.android.gms.common.internal.d_2.i(ctx, "context cannot be null")
        val clientApi: sl = ul.f.b
        val adapterCreator = mx()
        Objects.requireNonNull(clientApi)
        val adLoaderBuilder: l7.km = pl(clientApi, ctx, adUnitId, adapterCreator).d(ctx, false) as km
        try {
            adLoaderBuilder.c1(
                hr(
                    4,
                    false, -1, false, 0,vo(options),false,3
                )
            )
        } catch (e: RemoteException) {
            x0_2.k("Failed to specify native ad options", e)
        }
        try {
            adLoaderBuilder.R2(wz( NativeAdListener(ctx,0)))
        } catch (e: RemoteException) {
            x0_2.k(
                "Failed to add google native ad listener", e
            )
        }
        val listener: BubblePageAdListener =  BubblePageAdListener(loadAdData, context)
        try {
            adLoaderBuilder.E2(tk(listener))
        } catch (e: RemoteException) {
            x0_2.k("Failed to set AdListener.", e)
        }
        val adLoader = try {
             d_2(ctx, adLoaderBuilder.b(), bl.a)
        } catch (e: RemoteException) {
            x0_2.h("Failed to build AdLoader.", e)
             d_2(ctx, ko(lo()), bl.a)
        }
        val requestBuilder = co()
        requestBuilder.d.add("")
        val request = do_(requestBuilder)
        try {
            adLoader.c.v3(adLoader.a.a(adLoader.b, request))
        } catch (e: RemoteException) {
            x0_2.h("Failed to load ad.", e)
        }
    }
}
