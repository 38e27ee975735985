/*
 * Records crash causes only while enabled is set. Each reported object goes into a weak-keyed set
 * that isRetained queries. When ReportingSettings allows it, the cause is also analyzed and saved
 * as CrashShield instrument data.
 */
package crashshield

import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap
import reports.CrashAnalyzer
import sdk.ReportingSettings

object CrashReporter {

    @JvmField
    val retainedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmField
    var enabled = false

    @JvmStatic
    fun reportCrash(cause: Throwable?, obj: Any?) {
        if (!enabled) return

        retainedObjects.add(obj)

        if (ReportingSettings.isEnabled()) {
            CrashAnalyzer.analyze(cause)
            InstrumentData.Builder.build(cause, InstrumentData.Type.CrashShield).save()
        }
    }

    @JvmStatic
    fun isRetained(obj: Any) = retainedObjects.contains(obj)
}
