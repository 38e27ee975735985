/*
 * Handler for the connect-ad slot that forwards the context and ad config to
 * ConnectAdManager.loadAd.
 */
package app.state

import android.content.Context
import com.jalrolio.bubbleapp.bean.BaAdBean
import app.bubble.ConnectAdManager

class ConnectAdHandler(private val loader: BubbleAdLoader) : (Context, BaAdBean) -> Unit {

    override fun invoke(ctx: Context, adData: BaAdBean) {
        ConnectAdManager.loadAd(ctx, adData)
    }

}
