/*
 * Writes values into the multi-process MMKV store "Bubble", choosing the encode overload by each
 * value's runtime type.
 */
package bubble

import com.tencent.mmkv.MMKV

object BubbleKv {
fun put(key: String, value: Any?) {
    val kv = MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE)
    // A null value or any type not listed matches no branch, so nothing is stored.
    when (value) {
        is Int -> kv.encode(key, value)
        is Long -> kv.encode(key, value)
        is Float -> kv.encode(key, value)
        is Double -> kv.encode(key, value)
        is Boolean -> kv.encode(key, value)
        is String -> kv.encode(key, value)
        is ByteArray -> kv.encode(key, value)
    }
}

/** MmkvUtils[key] = value, the same as put. */
operator fun set(key: String, value: Any?) = put(key, value)
}
