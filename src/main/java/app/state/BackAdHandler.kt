/*
 * Handler for the back-ad slot that forwards the context and ad config straight to
 * BackAdManager.loadAd.
 */
package app.state

import android.content.Context
import com.jalrolio.bubbleapp.bean.BaAdBean
import app.bubble.BackAdManager

class BackAdHandler(private val loader: BubbleAdLoader) : (Context, BaAdBean) -> Unit {

    override fun invoke(ctx: Context, adData: BaAdBean) {
        BackAdManager.loadAd( ctx, adData)
    }

}
