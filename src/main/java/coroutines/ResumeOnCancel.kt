/*
 * A cancellation handler that resumes the stored continuation with Unit whenever it is invoked,
 * whatever the cause.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeOnCancel(
    @JvmField val continuation: Continuation<Unit>
) : CancelHandlerBase() {
    override fun invoke(cause: Throwable?) {
        handleCancel(cause)
    }

    override fun handleCancel(cause: Throwable?) {
        continuation.resume(Unit)
    }
}
