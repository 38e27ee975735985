/*
 * Handler for the home-ad slot that forwards the context and ad config to HomeAdLoader.loadPageAd.
 */
package app.state

import android.content.Context
import com.jalrolio.bubbleapp.bean.BaAdBean
import app.bubble.HomeAdLoader

class HomeAdHandler(private val loader: BubbleAdLoader) : (Context, BaAdBean) -> Unit {

    override fun invoke(ctx: Context, adData: BaAdBean) {
        HomeAdLoader.loadPageAd(ctx, adData)
    }

}
