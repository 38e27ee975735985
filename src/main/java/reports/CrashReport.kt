package reports

import com.facebook.internal.instrument.InstrumentData

/** A crash record kept by the Facebook SDK's instrument data store until it is sent. */
class CrashReport(private val cause: Throwable?, private val type: Type) {
    enum class Type(val dataType: InstrumentData.Type) {
        FensaTix(InstrumentData.Type.CrashShield)
    }

    fun save() = InstrumentData.Builder.build(cause, type.dataType).save()
}
