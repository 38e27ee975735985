/*
 * Runs the once-per-second loop behind TimerFormatter.startTiming. It mutates TimerFormatter's
 * shared seconds counter and, depending on its running flag, posts the formatted time string on
 * the timerBaData event channel.
 */
package bubble

import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class TimerInformationSender(){
        suspend fun send(coroutineScope: CoroutineScope) {
            // Counts one tick per second while the scope is active
            while (coroutineScope.isActive){
                TimerFormatter.timerSeconds++
                if (!TimerFormatter.running){
                    LiveEventBus.get<String>("timerBaData").post(TimerFormatter.formatTime(TimerFormatter.timerSeconds))
                }
                delay(1000)
            }
        }
    }
