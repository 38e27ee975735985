package startmodel

import androidx.lifecycle.Observer
import com.jalrolio.bubbleapp.ui.start.StartActivity

/**
 * Hears "openCloseJump", posted by the open-ad callbacks when the splash's open ad is dismissed, and
 * leaves the splash. isCurrentPage is the value this splash started with, put back before the jump.
 */
class SplashListener(
    private val activity: StartActivity,
    private val viewModel: StartViewModel,
    private val isCurrentPage: Boolean
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) return
        // Nothing of the session wait may go on once the splash is left.
        viewModel.loadJob?.cancel()
        viewModel.loadJob = null
        StartActivity.isCurrentPage = isCurrentPage
        StartActivity.jumpToMain(activity)
    }
}
