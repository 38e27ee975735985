package rotation

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.state.BubbleAdLoader
import bubble.BubbleHelper
import com.jalrolio.bubbleapp.ui.start.StartActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import startmodel.PreloadProgressFinisher

/**
 * Hears AdPreloader's post (the ad loads are requested) and waits for the open ad: once it is
 * loaded, its loading ended without one, ads are blocked or the bar has run out, the bar is
 * finished, which shows the open ad if there is one and posts readyState.
 */
class StartActivityObserver(private val activity: StartActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) return
        val openAd = BubbleAdLoader.Holder.openAd
        val progressView = activity.binding.progressView
        activity.lifecycleScope.launch {
            while (openAd.loadedAd == null && openAd.loading && !BubbleHelper.isAdBlocked() &&
                progressView.progress < 100f
            ) {
                delay(200L)
            }
            PreloadProgressFinisher(activity.binding, activity.viewModel).run()
        }
    }
}
