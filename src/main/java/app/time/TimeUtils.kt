package app.time

/**
 * The ad code's clock: [now] is epoch milliseconds, the same scale as Date().time.
 */
object TimeUtils {
    fun now(): Long = System.currentTimeMillis()
}
