package app.state

import android.app.Activity
import java.util.Stack

class ActivityStack {

    /** The shared companion stack, for callers that hold an instance. */
    val activities: Stack<Activity> get() = Companion.activities

    companion object {
        private var instance: ActivityStack? = null

        /**
         * The stack lives in the companion, so it is shared across all callers whatever instance
         * exists.
         */
        val activities: Stack<Activity> = Stack()
        /**
         * After the first call this never returns null, so callers' ?.let always runs.
         */
        fun getInstance(): ActivityStack? {
            if (instance == null) {
                instance = ActivityStack()
            }
            return instance
        }
    }

}
