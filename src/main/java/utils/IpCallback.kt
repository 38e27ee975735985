package utils

import android.util.Log
import bubble.BubbleKv
import bubble.Logger
import signing.Emitter

/**
 * Callback of the plain-IP lookup (BubbleReporter.ipUrl): stores the answer as "currentIpBa".
 */
class IpCallback : Emitter {
    override fun onData(data: Any?) {
        Logger.log(Log.WARN, "TBA", "currentIp--->$data")
        BubbleKv.put("currentIpBa", "$data")
    }

    override fun onFail(msg: Any?) {
        Logger.log(Log.WARN, "TBA", "currentIp--失败-->$msg")
    }
}
