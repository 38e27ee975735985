package app.state

import android.content.Context
import com.jalrolio.bubbleapp.bean.BaAdBean
import app.bubble.OpenAdManager

class OpenAdHandler(private val loader: BubbleAdLoader) : (Context, BaAdBean) -> Unit {

    override fun invoke(ctx: Context, it: BaAdBean) {
        // If position is outside bubble_act, ptBean is null and the open ad is loaded.
        val ptBean = it.bubble_act.getOrNull(loader.position)
        if (ptBean?.bubble_format == "screen"){
            OpenAdManager.loadSplashInterstitial(ctx, it)
        }else{
            OpenAdManager.loadOpenAd(ctx, it)
        }
    }

}
