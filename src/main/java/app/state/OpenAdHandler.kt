/*
 * Handler for the open-ad slot, which reads the bubble_act entry at the loader's position. Format
 * "screen" loads a splash interstitial; anything else, including a missing entry, loads an open
 * ad.
 */
package app.state

import android.content.Context
import com.jalrolio.bubbleapp.bean.BaAdBean
import app.bubble.OpenAdManager

class OpenAdHandler(private val loader: BubbleAdLoader) : (Context, BaAdBean) -> Unit {

    override fun invoke(ctx: Context, adData: BaAdBean) {
        val ptBean = adData.bubble_act.getOrNull(loader.position)
        if (ptBean?.bubble_format == "screen"){
            OpenAdManager.loadSplashInterstitial(ctx, adData)
        }else{
            OpenAdManager.loadOpenAd(ctx, adData)
        }
    }

}
