package jump

import androidx.lifecycle.Observer
import com.jalrolio.bubbleapp.ui.start.StartActivity

/**
 * Hears jumpLiveData and leaves the splash: MainActivity, or only finish when reopened from the
 * background. isCurrentPage is put back to the value this splash started with before the jump.
 */
class JumpObserver(private val activity: StartActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            StartActivity.isCurrentPage = activity.intent.getBooleanExtra("returnBaCurrentPage", false)
            StartActivity.jumpToMain(activity)
        }
    }
}
