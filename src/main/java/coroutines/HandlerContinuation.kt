package coroutines

import helpers.ExceptionHandling
import kotlin.coroutines.CoroutineContext

internal open class HandlerContinuation(
    context: CoroutineContext,
    active: Boolean
) : AbstractContinuation<Unit>(context, resumeOnFailedState = true, active = active) {

    /**
     * Passes the failure to the context's exception handling and reports it as handled by
     * returning true.
     */
    override fun handleJobException(cause: Throwable): Boolean {
        ExceptionHandling.handleException(context, cause)
        return true
    }
}
