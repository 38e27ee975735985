/*
 * Holds a shared yyyy-MM-dd formatter and a per-thread formatter with the same pattern.
 */
package bubble

import java.text.SimpleDateFormat

/**
 * Date formatting helpers.
 */
object DateFormats {

    val simple = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Each thread gets its own instance.
     */
    val threadSafe = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd")
        }
    }
}
