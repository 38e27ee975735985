/*
 * Loads the restrictive rules once, then marks RulesLoader as initialized. It stops early if
 * CrashReporter has retained this task or if the device limits tracking. Each stage checks
 * CrashReporter.isRetained first and reports any Throwable to CrashReporter against the object
 * that failed. A failure therefore ends the run quietly instead of propagating to the caller.
 */
package app.restrictive

import android.content.Context
import crashshield.CrashReporter
import com.facebook.FacebookSdk
import com.facebook.internal.AttributionIdentifiers

internal object InitTask : Runnable {
    override fun run() {
        // A retained InitTask skips the whole run, so neither loading nor initialization happens.
        if (CrashReporter.isRetained(
                this
            )
        ) {
            return
        }
        try {
            val applicationContext: Context = FacebookSdk.getApplicationContext()
            val trackingInfo: AttributionIdentifiers? =
                AttributionIdentifiers.getAttributionIdentifiers(applicationContext)

            // Rules are not loaded when tracking is limited
            if (trackingInfo?.isTrackingLimited == true) {
                return
            }

            RulesLoader.loadRules(RulesLoader)

            // If RulesLoader is retained at this point, initialized stays false.
            if (CrashReporter.isRetained(
                    RulesLoader::class.java
                )) {
                return
            }

            try {
                // The flag is set even when loadRules found no settings or malformed rules, since
                // loadRules returns normally in those cases.
                RulesLoader.initialized = true
            } catch (e: Throwable) {
                CrashReporter.reportCrash(
                    e,
                    RulesLoader::class.java
                )
            }

        } catch (e: Throwable) {
            CrashReporter.reportCrash(
                e,
                this
            )
        }
    }
}
