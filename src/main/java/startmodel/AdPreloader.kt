/*
 * Starts loading four held ad slots, then posts true to resultLiveData.
 * StartViewModel.prepareAndPreload runs it on the main dispatcher, and only when the daily click
 * or show limit has not been reached.
 */
package startmodel

import android.util.Log
import app.state.BubbleAdLoader
import androidx.lifecycle.MutableLiveData
import com.jalrolio.bubbleapp.ui.start.StartActivity
import bubble.Logger

class AdPreloader(
    private val viewModel: StartViewModel,
    private val activity: StartActivity,
    private val resultLiveData: MutableLiveData<Boolean>
) {
    fun run() {
        Logger.log(Log.WARN, "logTagBa", "首页加载广告")
        // The same two steps are applied to each slot: position is reset to 0, then loadAd is
        // called with the activity and true.
        BubbleAdLoader.Holder.openAd.apply {
            position = 0
            loadAd(activity, true)
        }
        BubbleAdLoader.Holder.homeAd.apply {
            position = 0
            loadAd(activity, true)
        }
        BubbleAdLoader.Holder.resultAd.apply {
            position = 0
            loadAd(activity, true)
        }
        BubbleAdLoader.Holder.connectAd.apply {
            position = 0
            loadAd(activity, true)
        }
        // This is posted as soon as the four loadAd calls return. Nothing here waits for their
        // results.
        resultLiveData.postValue(true)
    }
}
