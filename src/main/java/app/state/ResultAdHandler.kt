/*
 * Handler for the result-ad slot that forwards the context and ad config to
 * ResultAdLoader.loadResultAd.
 */
package app.state

import android.content.Context
import com.jalrolio.bubbleapp.bean.BaAdBean
import app.bubble.ResultAdLoader

class ResultAdHandler(private val loader: BubbleAdLoader) : (Context, BaAdBean) -> Unit {

    override fun invoke(ctx: Context, adData: BaAdBean) {
        ResultAdLoader.loadResultAd( ctx, adData)
    }

}
