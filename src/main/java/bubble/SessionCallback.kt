/*
 * Logs a session upload's result; on failure it saves the session JSON given at construction in
 * the multi-process MMKV store.
 */
package bubble

import android.util.Log
import com.tencent.mmkv.MMKV
import signing.Emitter

/**
 * session 事件上报回调，失败时把 session 数据存入 MMKV。
 */
class SessionCallback(private val sessionJson: String) : Emitter {

    override fun onData(data: Any?) {
        Logger.log(Log.WARN, "TBA", "session事件上报-成功->")
    }

    /**
     * Each failure overwrites "sessionJsonBa", so only the latest failed session is kept.
     */
    override fun onFail(msg: Any?) {
        MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE).encode("sessionJsonBa", sessionJson)
        Logger.log(Log.WARN, "TBA", "session事件上报-失败-->$msg")
    }
}
