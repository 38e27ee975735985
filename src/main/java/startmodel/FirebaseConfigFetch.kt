/*
 * Waits up to four seconds for Firebase Remote Config to fetch and activate, then runs
 * StartViewModel.prepareAndPreload on either outcome. A completion listener sets a shared
 * BooleanRef, and ConfigPollLoop reads it inside withTimeout. Both the success path and the
 * timeout path cancel viewModel.loadJob, which is the coroutine that SessionDataLoader started to
 * run this code.
 */
package startmodel

import androidx.lifecycle.MutableLiveData
import app.databinding.ProgressBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalrolio.bubbleapp.ui.start.StartActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout

class FirebaseConfigFetch(
    private val viewModel: StartViewModel,
    private val activity: StartActivity,
    private val progressHolder: ProgressBinding,
    private val resultLiveData: MutableLiveData<Boolean>
) {
    suspend fun run() {
        val firstLoadCompleted = Ref.BooleanRef()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The listener fires on any completion, failed or successful, so a failed fetch also ends
        // the wait early.
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            firstLoadCompleted.element = true
        }
        try {
            withTimeout(4000L) {
                ConfigPollLoop(firstLoadCompleted, viewModel, activity, progressHolder, resultLiveData).run(this)
            }
        } catch (e: TimeoutCancellationException) {
            // Remote config did not arrive in time, continue without it
            StartViewModel.prepareAndPreload(viewModel, activity, progressHolder, resultLiveData)
            // The timeout path ends the same way as the success path, so preload still happens
            // when the config is late.
            viewModel.loadJob?.cancel()
            viewModel.loadJob = null
        }
    }

    class ConfigPollLoop(
        private val firstLoadCompleted: Ref.BooleanRef,
        private val viewModel: StartViewModel,
        private val activity: StartActivity,
        private val progressHolder: ProgressBinding,
        private val resultLiveData: MutableLiveData<Boolean>
    ) {
        // Checks every 500 ms whether the remote config fetch has completed
        suspend fun run(scope: CoroutineScope) {
                while (scope.isActive) {
                    // After prepareAndPreload runs, loadJob is cancelled. The next delay then
                    // throws CancellationException and leaves the loop. Without that cancel, this
                    // branch would repeat every 500 ms.
                    if (firstLoadCompleted.element) {
                        StartViewModel.prepareAndPreload(viewModel, activity, progressHolder, resultLiveData)
                        viewModel.loadJob?.cancel()
                        viewModel.loadJob = null
                    }
                    delay(500)
                }
        }
    }
}
