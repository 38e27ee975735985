package bubble

import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import helpers.JsonUtils
import timing.Delays

class TimerInformationSender(){
        suspend fun send(coroutineScope: CoroutineScope) {
            // Counts one tick per second while the scope is active
            while (JsonUtils.isActive(coroutineScope)){
                // The counter advances on every tick. Publishing to timerBaData happens only while
                // running is false.
                TimerFormatter.timerSeconds++
                if (!TimerFormatter.running){
                    LiveEventBus.get<String>("timerBaData").post(TimerFormatter.formatTime(TimerFormatter.timerSeconds))
                }
                Delays.delay(1000)
            }
        }
    }
