package reports

import com.facebook.internal.instrument.ExceptionAnalyzer

object CrashAnalyzer {
    /** Hands the crash to the Facebook SDK's exception analysis. */
    @JvmStatic
    fun analyze(t: Throwable?) = ExceptionAnalyzer.execute(t)
}
