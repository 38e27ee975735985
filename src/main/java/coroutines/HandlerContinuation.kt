/*
 * A coroutine whose failures are passed to handleCoroutineException for its context. initParentJob
 * attaches it to the parent job in that context, and returning true reports each exception as
 * handled.
 */
package coroutines

import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
internal open class HandlerContinuation(
    context: CoroutineContext,
    active: Boolean
) : AbstractCoroutine<Unit>(context, initParentJob = true, active = active) {

    override fun handleJobException(cause: Throwable): Boolean {
        handleCoroutineException(context, cause)
        return true
    }
}
