package bubble

import android.util.Log
import com.tencent.mmkv.MMKV
import signing.Emitter

/**
 * Persists each successful result under "blacklistUserBa", choosing the writer by runtime type.
 * Values of unlisted types are dropped.
 */
class CloakEmitter : Emitter<Any> {
    override fun write(result: Any) {
        Logger.log(Log.WARN, "TBA", "Cloak接入--成功--->$result")
        val mmkv = MMKV.mmkvWithID("Bubble", 2)
        when (result) {
            is Int -> mmkv.h("blacklistUserBa", result)
            is Long -> mmkv.i("blacklistUserBa", result)
            is Float -> mmkv.g("blacklistUserBa", result)
            is Double -> mmkv.f("blacklistUserBa", result)
            is Boolean -> mmkv.k("blacklistUserBa", result)
            is String -> mmkv.j("blacklistUserBa", result)
            is ByteArray -> mmkv.l("blacklistUserBa", result)
        }
    }

    /**
     * A failure is only logged. Any stored value stays unchanged.
     */
    override fun finish(result: Any?) {
        Logger.log(Log.WARN, "TBA", "Cloak接入--失败-- $result")
    }
}
