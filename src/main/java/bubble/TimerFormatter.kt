package bubble

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import helpers.JsonUtils
import java.text.DecimalFormat
import jobs.Jobs

object TimerFormatter {
    var running: Boolean = true
    val job: CompletableJob = Jobs.newJob()
    val job1: CoroutineScope = JsonUtils.createScope(job)
    var timerSeconds = 0
    val scope: CoroutineScope get() = job1

    /** Counts the connection time once per second on [scope] (see TimerInformationSender). */
    suspend fun startTiming() = TimerInformationSender().send(scope)

    /**
     * Gives HH:MM:SS, so 3725 becomes 01:02:05. Hours above 99 print all their digits.
     */
    fun formatTime(seconds: Int): String {
        return "${DecimalFormat("00").format(seconds / 3600)}:" +
                "${DecimalFormat("00").format(seconds % 3600 / 60)}:" +
                DecimalFormat("00").format(seconds % 60)
    }
}
