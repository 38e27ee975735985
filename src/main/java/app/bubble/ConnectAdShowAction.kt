package app.bubble

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the loaded connect interstitial ad while the activity is at least started.
 */
class ConnectAdShowAction(
    private val activity: AppCompatActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing is shown below STARTED, for example in the background. When shown, an
        // InterstitialAd must be in loadedAd or the cast throws.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            (ConnectAdManager.state.loadedAd as InterstitialAd).show(activity)
        }
    }
}
