/*
 * Logs a heartbeat report's result at WARN under the TBA tag, appending the response data or
 * failure message.
 */
package bubble

import android.util.Log
import signing.Emitter

/**
 * 心跳上报回调。
 */
class HeartbeatCallback : Emitter {

    override fun onData(data: Any?) {
        Logger.log(Log.WARN, "TBA", "心跳上报-成功->" + data)
    }

    override fun onFail(msg: Any?) {
        Logger.log(Log.WARN, "TBA", "心跳上报-失败->" + msg)
    }
}
