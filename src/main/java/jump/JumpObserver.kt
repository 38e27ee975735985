package jump

import androidx.lifecycle.Observer
import com.jalrolio.bubbleapp.ui.start.StartActivity

/** Hears jumpLiveData and leaves the splash: MainActivity, or only finish when reopened from the background. */
class JumpObserver(private val activity: StartActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            StartActivity.jumpToMain(activity)
        }
    }
}
