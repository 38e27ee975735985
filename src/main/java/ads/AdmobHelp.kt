package ads

import android.app.Activity
import com.jalrolio.bubbleapp.app.App

/**
 * Called by LiveEventCoroutine once a full-screen ad has closed: closes the ad screen
 * (App.adActivity) if it is still open over [activity].
 */
class AdmobHelp private constructor() {

    fun destroyAds(activity: Activity) {
        App.adActivity?.finish()
    }

    companion object {
        private val instance = AdmobHelp()

        @JvmStatic
        fun getInstance(): AdmobHelp = instance
    }
}
