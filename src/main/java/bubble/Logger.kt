package bubble

import android.util.Log

/**
 * The app's one logger: writes to android.util.Log while enabled.
 */
object Logger {
    @JvmStatic
    var enabled: Boolean = true

    @JvmStatic
    fun log(priority: Int, tag: String?, msg: String) {
        if (enabled) {
            Log.println(priority, tag, msg)
        }
    }
}
