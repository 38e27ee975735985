/*
 * Receives a result through the Emitter callbacks and keeps a successful one in MMKV under
 * blacklistUserBa; a failure is only logged.
 */
package bubble

import android.util.Log
import com.tencent.mmkv.MMKV
import signing.Emitter

class CloakEmitter : Emitter {
    override fun onData(result: Any?) {
        Logger.log(Log.WARN, "TBA", "Cloak接入--成功--->$result")
        val mmkv = MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE)
        // Each branch picks the encode overload for the runtime type. Null or any other type
        // stores nothing, so the previous value stays.
        when (result) {
            is Int -> mmkv.encode("blacklistUserBa", result)
            is Long -> mmkv.encode("blacklistUserBa", result)
            is Float -> mmkv.encode("blacklistUserBa", result)
            is Double -> mmkv.encode("blacklistUserBa", result)
            is Boolean -> mmkv.encode("blacklistUserBa", result)
            is String -> mmkv.encode("blacklistUserBa", result)
            is ByteArray -> mmkv.encode("blacklistUserBa", result)
        }
    }

    override fun onFail(result: Any?) {
        Logger.log(Log.WARN, "TBA", "Cloak接入--失败-- $result")
    }
}
