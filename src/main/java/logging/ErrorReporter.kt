package logging

import timber.log.Timber

object ErrorReporter {
    /** Reports an unexpected error as a warning to the planted Timber trees. */
    @JvmStatic
    fun report(t: Throwable) = Timber.w(t)
}
