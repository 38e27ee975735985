/*
 * Holds one rule per event name, made of the parameter keys listed for that event and a value
 * text. The rules live in a shared companion set, which parseRules fills and RulesLoader clears
 * before each parse. The set is a CopyOnWriteArraySet, so code iterating it while it is cleared
 * and refilled works on a snapshot. Accessors return null when CrashReporter has retained the
 * class or the instance.
 */
package app.restrictive

import crashshield.CrashReporter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

class RestrictiveRule private constructor(private val eventName: String, private val paramKeys: List<String>, private val valueText: String) {
    companion object {
        /**
         * RestrictiveRule defines no equals, so the set compares rules by identity; parsing the
         * same JSON twice without clearing adds duplicates.
         */
        private val rules: MutableSet<RestrictiveRule?> = CopyOnWriteArraySet<RestrictiveRule?>()
        fun getRules(): MutableSet<RestrictiveRule?>? {
            if (CrashReporter.isRetained(RestrictiveRule::class.java)) {
                return null
            }
            return try {
                rules
            } catch (e: Throwable) {
                CrashReporter.reportCrash(e, RestrictiveRule::class.java)
                null
            }
        }

        /**
         * Example: {"purchase": {"k": "a,b", "v": "x"}} yields a rule for "purchase" with keys [a,
         * b] and value "x". An entry whose value is not an object, or whose "k" is missing or
         * empty, is skipped.
         */
        fun parseRules(jsonObject: JSONObject) {

            jsonObject.keys().forEach { key ->
                val eventObj: JSONObject? = jsonObject.optJSONObject(key)
                eventObj?.let { eventObject ->
                    val k: String = eventObject.optString("k")
                    val v: String = eventObject.optString("v")
                    if (k.isNotEmpty()) {
                        // split keeps surrounding spaces and empty parts, so "a, b" gives the keys
                        // "a" and " b".
                        getRules()!!.add(RestrictiveRule(key, k.split(","), v))
                    }
                }
            }
        }
    }




    /**
     * Returns a fresh copy, so callers can change the list without altering the rule.
     */
    fun getParamKeys(): MutableList<String>? {
        if (CrashReporter.isRetained(this)) {
            return null
        }
        try {
            return ArrayList(paramKeys)
        } catch (e: Throwable) {
            CrashReporter.reportCrash(e, this)
        }
        return null
    }

    fun getEventName(): String? {
        if (CrashReporter.isRetained(this)) {
            return null
        }
        try {
            return eventName
        } catch (e: Throwable) {
            CrashReporter.reportCrash(e, this)
        }
        return null
    }
}
