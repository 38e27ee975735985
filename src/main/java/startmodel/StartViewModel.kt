/*
 * Holds the start screen's state and the shared preload decision. loadSession hands the startup
 * work to SessionDataLoader, and FirebaseConfigFetch later calls prepareAndPreload. That method
 * first rolls the daily counters. It then either completes the progress bar through
 * PreloadProgressFinisher, when the click or show limit is reached, or preloads ads through
 * AdPreloader.
 */
package startmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.databinding.ProgressBinding
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.start.StartActivity
import config.AppConfig
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import bubble.BubbleHelper
import bubble.BubbleKv

class StartViewModel : ViewModel() {
    companion object {
        fun prepareAndPreload(
            viewModel: StartViewModel,
            activity: StartActivity,
            progressHolder: ProgressBinding,
            resultLiveData: MutableLiveData<Boolean>
        ) {
            // Resets the daily click and show counters when the day has changed
            fun initializeClickAndShowData() {
                // Any stored date other than today's label resets both counters to 0. That
                // includes the empty default on first run.
                val dateLabel = SimpleDateFormat("yyyy-MM-dd").format(Date())
                val storedDate = App.getMmkv().decodeString("currentBaDate", "").toString()
                // AppConfig.currentDate holds the stored date, not today's. Right after a reset it
                // still holds the previous value.
                AppConfig.currentDate = storedDate
                val current = AppConfig.currentDate
                if (dateLabel != current) {
                    BubbleKv.put("currentBaDate", dateLabel)
                    BubbleKv.put("clicksBaCount", 0)
                    BubbleKv.put("showBaCount", 0)
                }
            }
            fun isClickOrShowLimitReached(): Boolean {
                return BubbleHelper.isClickOrShowLimitReached()
            }
            initializeClickAndShowData()
            val current = AppConfig.currentDate
            // When the limit is reached, no ads are loaded. The bar is set to 100 and readyState
            // posts true instead.
            if (isClickOrShowLimitReached()) {
                activity.lifecycleScope.launch {
                    PreloadProgressFinisher(progressHolder, viewModel).run()
                }
                return
            }
            if (current != null) {
                activity.lifecycleScope.launch(
                    Dispatchers.Main
                ) {
                    AdPreloader(viewModel, activity, resultLiveData).run()
                }
            }
        }
    }
    val readyState = MutableLiveData<Boolean>()
    /**
     * loadJob is the coroutine that SessionDataLoader launches, and FirebaseConfigFetch cancels
     * and clears it after triggering preload.
     */
    var loadJob: Job? = null

    // The session work: remote config, referrer, blacklist, launch/IP/session reports, then the ad preload.
    fun loadSession(activity: StartActivity, progressHolder: ProgressBinding, resultLiveData: MutableLiveData<Boolean>) {
        SessionDataLoader(this, activity, progressHolder, resultLiveData).run()
    }
}
