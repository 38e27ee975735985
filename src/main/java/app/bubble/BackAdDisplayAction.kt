/*
 * Shows the back interstitial ad from BackAdManager's shared state on the given activity. The cast
 * requires that an ad is already loaded.
 */
package app.bubble

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the loaded back interstitial ad.
 */
class BackAdDisplayAction(
    private val activity: AppCompatActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (BackAdManager.state.loadedAd as InterstitialAd).show(activity)
    }
}
