package jump

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.state.BubbleAdLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.jalrolio.bubbleapp.ui.start.StartActivity

/**
 * Hears readyState, posted by PreloadProgressFinisher once the bar is finished. If the open ad is
 * on screen, it waits until the ad is gone (dismissed or failed to show); then it asks for the jump.
 */
class ReadyStateObserver(private val activity: StartActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) return
        val openAd = BubbleAdLoader.Holder.openAd
        activity.lifecycleScope.launch {
            while (openAd.pending) {
                delay(500L)
            }
            activity.jumpLiveData.postValue(true)
        }
    }
}
