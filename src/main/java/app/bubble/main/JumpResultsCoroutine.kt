/*
 * After a 300 ms pause, opens ResultActivity with the given bundle as extras and asks for a result
 * under request code 17, but only if the main activity is still in the foreground.
 */
package app.bubble.main

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.jalrolio.bubbleapp.ui.main.MainActivity
import com.jalrolio.bubbleapp.ui.result.ResultActivity
import kotlinx.coroutines.delay

class JumpResultsCoroutine(
    private val activity: MainActivity,
    private val bundle: Bundle?
) {
    suspend operator fun invoke() {
        delay(300)
        // Any other state, such as a paused activity, drops the jump with no retry.
        if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
            val intent = Intent(activity, ResultActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 17)
        }
    }
}
