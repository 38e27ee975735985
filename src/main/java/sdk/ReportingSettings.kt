package sdk

import com.facebook.FacebookSdk

object ReportingSettings {
    /**
     * Crash analysis and reports follow the SDK's automatic app-event logging setting; before the
     * SDK is initialised there is nowhere to report to, so reporting is off.
     */
    @JvmStatic
    fun isEnabled(): Boolean = FacebookSdk.isInitialized() && FacebookSdk.getAutoLogAppEventsEnabled()
}
