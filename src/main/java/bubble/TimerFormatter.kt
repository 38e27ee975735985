/*
 * Holds process-wide timer state. The sender loop increments timerSeconds and reads running, and
 * cancelling job stops that loop at its next isActive check.
 */
package bubble

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.text.DecimalFormat

object TimerFormatter {
    var running: Boolean = true
    val job: CompletableJob = Job()
    val scope: CoroutineScope = CoroutineScope(job)
    var timerSeconds = 0

    /** Counts the connection time once per second on [scope] (see TimerInformationSender). */
    suspend fun startTiming() = TimerInformationSender().send(scope)

    /**
     * Splits the seconds into zero-padded hours, minutes and seconds, so 3725 gives 01:02:05.
     */
    fun formatTime(seconds: Int): String {
        return "${DecimalFormat("00").format(seconds / 3600)}:" +
                "${DecimalFormat("00").format(seconds % 3600 / 60)}:" +
                DecimalFormat("00").format(seconds % 60)
    }
}
