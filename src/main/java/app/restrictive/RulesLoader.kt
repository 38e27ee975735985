/*
 * Replaces the contents of RestrictiveRule's set with rules parsed from the rawAamRules text in
 * the app settings for the current application id. Both the class and the passed instance are
 * checked against CrashReporter before any work. Errors are reported against whichever scope
 * caught them. initialized is a plain flag that InitTask sets after loadRules returns; nothing in
 * this object reads it.
 */
package app.restrictive

import crashshield.CrashReporter
import org.json.JSONException
import org.json.JSONObject
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettings

internal object RulesLoader {

    var initialized = false

    /**
     * load rules
     */
    fun loadRules(loader: RulesLoader) {
        if (CrashReporter.isRetained(
                RulesLoader::class.java
            )) {
            return
        }
        try {
            if (CrashReporter.isRetained(loader)) {
                return
            }
            try {
                val appSettings: FetchedAppSettings? = com.facebook.internal.FetchedAppSettingsManager.queryAppSettings(
                    FacebookSdk.getApplicationId(),
                    false
                )
                // A null settings object or a null rawAamRules leaves the existing rules
                // untouched.
                if (appSettings != null) {
                    val rawRules = appSettings.rawAamRules
                    if (rawRules != null) {
                        try {
                            // The set is cleared before the JSONObject is built, so a
                            // JSONException from malformed text leaves the set empty rather than
                            // holding the old rules.
                            RestrictiveRule.getRules()!!.clear()
                            RestrictiveRule.parseRules(
                                JSONObject(
                                    rawRules
                                )
                            )
                        } catch (e: JSONException) {
                            // malformed rules are ignored
                        }
                    }
                }
            } catch (e: Throwable) {
                // Errors other than JSONException, including one thrown by getRules()!!, are
                // reported against the passed loader.
                CrashReporter.reportCrash(
                    e,
                    loader
                )
            }
        } catch (e: Throwable) {
            CrashReporter.reportCrash(e,
                RulesLoader::class.java
            )
        }
    }
}
