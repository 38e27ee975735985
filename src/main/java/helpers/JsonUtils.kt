package helpers

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Coroutine scope helpers used by the timer (the name is the callers').
 */
object JsonUtils {
    fun createScope(job: CompletableJob): CoroutineScope = CoroutineScope(job)

    fun isActive(scope: CoroutineScope): Boolean = scope.isActive
}
