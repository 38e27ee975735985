package app.state

import android.content.Context
import com.jalrolio.bubbleapp.bean.BaAdBean
import app.bubble.BubbleAdLoader as BubbleAdLoaderBubble

/**
 * Mapped to instanceId 2 (home). The loader argument is not read here.
 */
class HomeAdHandler(private val loader: BubbleAdLoader) : (Context, BaAdBean) -> Unit {

    override fun invoke(ctx: Context, it: BaAdBean) {
        BubbleAdLoaderBubble.loadPageAd(ctx, it)
    }

}
